/*
 * Lists discount coupons an organiser can attach to an event, keeping only those still valid on
 * the event date. On creation it reads organiserId and eventdate from the arguments. It then
 * resolves the device's city from the last known location through Geocoder, asking for location
 * permission first if needed, and fetches coupons for that city; the search box instead fetches by
 * the typed text. Coupons whose due date falls before eventDate are dropped, and the rest go into
 * a CouponListAdapter whose clicks come back to this fragment. Picking a coupon hands its details
 * to the target fragment through sendCouponSelectedData and pops the back stack.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.CouponDataResponse;
import com.obvara.hanle.events.Model.coupon.CouponDatumModel;
import com.obvara.hanle.events.Model.coupon.CouponModel;
import com.obvara.hanle.events.R;
import com.obvara.hanle.events.helper.ApiClient;
import com.obvara.hanle.events.interf.ApiInterface;
import com.obvara.hanle.events.util.CityNameUtils;
import com.obvara.hanle.events.util.ConnectionDetector;
import com.obvara.hanle.events.util.UiUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import es.dmoral.toasty.Toasty;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CouponListFragment extends Fragment implements CouponListAdapter.onClicked, LocationListener {

    public static final String TAG = "CouponListFragment";
    private List<CouponDataResponse> rawCoupon;
    /**
     * Set to this fragment in onCreateView and passed to every adapter built here, so both row
     * actions land in onselected and onselectCoupon.
     */
    private CouponListAdapter.onClicked listener;
    private Context context;
    private RecyclerView rv;
    private CouponListAdapter adapter;
    /**
     * City used for the coupon query; it is set only from the geocoded locality, just before
     * fetchCoupons runs.
     */
    private String cityName;
    private TextView tv_no_data;
    private ProgressBar progressBar;
    /**
     * url holds the artwork base address from the last response that produced a list, and
     * onselected passes it on to the details screen.
     */
    private String organiserId, url;
    private EditText et_search;
    private Button btn_search, btn_load_more;
    /**
     * Event date from the arguments, where 0 means absent; with 0 both fetches show no data. It is
     * compared as a plain number with due dates packed as year, month and day digits.
     */
    private long eventDate = 0;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Matched in onRequestPermissionsResult to retry the location lookup.
     */
    public static final int LOCATION_REQUEST_CODE = 901;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d(TAG, "onAttach");
        // Kept until onDetach clears it, so the response handlers can check for null before using
        // it once the call returns.
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(TAG, "onDetach");
        this.context = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Change Toolbar Title
        ((OrganiserBaseActivity) context).setActionBarTitle("   Coupons");

        UiUtils.getInstance().hideKeyboard(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon_list, container, false);
        listener = this;
        // getArguments must not be null here. A missing eventdate reads as 0, and a missing
        // organiserId reads as null; either one blocks both fetches.
        organiserId = getArguments().getString("organiserId");
        eventDate = getArguments().getLong("eventdate");
        et_search = view.findViewById(R.id.et_search);
        btn_search = view.findViewById(R.id.btn_search);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isInternetAvailable(context))
                    fetchSearchCoupons();
                else
                    Toasty.warning(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });
        rv = view.findViewById(R.id.recyclerView_for_coupon);
        rv.setHasFixedSize(true);
        rv.setLayoutManager(new LinearLayoutManager(context));
        progressBar = view.findViewById(R.id.progressBar);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        btn_load_more = view.findViewById(R.id.btn_load_more);
        // Hidden until a first-page fetch finds more coupons than fit on one page.
        btn_load_more.setVisibility(View.GONE);
        btn_load_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectionDetector.isInternetAvailable(context)) {
                    btn_load_more.setVisibility(View.GONE);
                    // Passing any argument makes fetchCoupons take every coupon instead of the
                    // first page.
                    fetchCoupons("all");
                } else
                    Toasty.warning(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        });

        // The list loads only after the city is found, so without a connection here only a later
        // search can load coupons.
        if (ConnectionDetector.isInternetAvailable(context)) {
            getCityFromCurrentLocation();
        } else {
            Toasty.warning(context, context.getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    private void getCityFromCurrentLocation() {
        // Either permission is enough. Only when both are missing are both requested, and the
        // answer comes back to onRequestPermissionsResult, which calls this method again.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
        } else {
            FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            //noinspection MissingPermission
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener((Activity) context, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        Geocoder gcd = new Geocoder(context, Locale.getDefault());
                        List<Address> addresses = null;
                        try {
                            // Asks for at most two addresses and uses the first one with a
                            // locality. Only then is fetchCoupons started, so if no address has a
                            // locality or an IOException is thrown, the list stays unloaded and no
                            // message is shown.
                            addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 2);
                            if (addresses.size() > 0)
                                for (Address adr : addresses) {
                                    if (adr != null)
                                        if (adr.getLocality() != null) {
                                            setCityName(adr.getLocality());
                                            fetchCoupons();
                                            break;
                                        }
                                }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else
                        Toasty.error(context, "Location not found. Make sure GPS is ON", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fine (grantResults[0]) or coarse (grantResults[1]) location is enough, as in
        // getCityFromCurrentLocation.
        if (grantResults.length > 0
                && (grantResults[0] == PackageManager.PERMISSION_GRANTED
                || grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            // Only LOCATION_REQUEST_CODE triggers a retry; a grant for any other code does
            // nothing.
            switch (requestCode) {
                case LOCATION_REQUEST_CODE:
                    Log.e(TAG, "LOCATION Permission Granted");
                    Toasty.success(context, context.getString(R.string.permission_granted), Toast.LENGTH_LONG).show();
                    getCityFromCurrentLocation();
                    break;
            }

        } else {
            Log.e(TAG, "LOCATION Permission Denied");
            Toasty.warning(context, context.getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Must be implemented by the fragment set as this one's target, because onselectCoupon casts
     * to it.
     */
    public interface sendCouponSelectedData {
        void sendcop(String addressline, String latitude, String longitude, String couponcode, String partnerId, String couponid, String couponname, String establishment);
    }

    /**
     * With no arguments, only the first coupons_list_size coupons are checked, and Load more is
     * shown when the response has more; with any argument, all coupons are checked. The city must
     * already be set, since its length is read first.
     */
    private void fetchCoupons(final String... args) {
        String mCityName = getCityName();
        if (mCityName.length() != 0) {
            // Replaces the city with the value of the first map entry whose key matches it,
            // ignoring case, before the request is sent.
            for (Map.Entry<String, String> entry : (new CityNameUtils()).newToOldMap().entrySet()) {
                if (mCityName.equalsIgnoreCase(entry.getKey())) {
                    mCityName = entry.getValue();
                    break;
                }
            }
        }
        if (eventDate != 0 && organiserId != null) {
            progressBar.setVisibility(View.VISIBLE);
            ApiInterface apiInterface = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
            Call<CouponModel> couponModelCall = apiInterface.getCoupons(mCityName, organiserId);
            couponModelCall.enqueue(new Callback<CouponModel>() {
                @Override
                public void onResponse(Call<CouponModel> call, Response<CouponModel> response) {
                    // A body with an empty coupon list is treated the same as no body: the no-data
                    // text is shown.
                    if (response.body() != null && response.body().getCoupondata().size() != 0) {
                        List<CouponDatumModel> mListData = response.body().getCoupondata();
                        Log.d(TAG, String.valueOf(mListData));
                        progressBar.setVisibility(View.GONE);
                        // Example: with coupons_list_size set to 10 and 15 coupons returned, the
                        // first page checks only 10 and Load more appears. Load more then fetches
                        // again with "all", and all 15 are checked.
                        if(args.length == 0 && context!=null && mListData.size()> context.getResources().getInteger(R.integer.coupons_list_size)){
                            btn_load_more.setVisibility(View.VISIBLE);
                        } else {
                            btn_load_more.setVisibility(View.GONE);
                        }

                        List<CouponDatumModel> mPartnerListData = new ArrayList<>();

                        // Stops before the resources are read, since they need an attached
                        // context.
                        if (context == null) {
                            Log.e(TAG, "context == null");
                            return;
                        }
                        int stopAt = (args.length == 0 && context!=null && mListData.size()> context.getResources().getInteger(R.integer.coupons_list_size))
                                ? context.getResources().getInteger(R.integer.coupons_list_size) : mListData.size();
                        for (int i = 0; i < stopAt; i++) {
                                Log.d(TAG, "Coupon " + i + " Code: " + mListData.get(i).getCode());
                                String due_date = mListData.get(i).getDuedate();
                                // The due date's separator is its first non-digit character
                                String delimiter = String.valueOf(due_date.replaceAll("[0-9]*", "").charAt(0)).trim();
                                // The parts are joined in reverse order, e.g. "25-12-2023" gives
                                // "2023"+"12"+"25" = 20231225, so later dates give larger numbers
                                // as long as each part has a fixed width. A missing part becomes
                                // "0". A due date with no non-digit character makes charAt(0)
                                // throw.
                                long dueDate = Long.parseLong((due_date.split(delimiter).length > 2 ? due_date.split(delimiter)[2] : "0")
                                        + (due_date.split(delimiter).length > 1 ? due_date.split(delimiter)[1] : "0")
                                        + (due_date.split(delimiter).length > 0 ? due_date.split(delimiter)[0] : "0"));

                                // Kept only when its due date is on or after the event date.
                                if (dueDate >= eventDate) mPartnerListData.add(mListData.get(i));
                        }

                        if (mPartnerListData.size() > 0) {
                            tv_no_data.setVisibility(View.GONE);
                            url = response.body().getUrl();
                            // A new adapter is built for each result, replacing any list shown
                            // before.
                            adapter = new CouponListAdapter(context, mPartnerListData, listener, url);
                            rv.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Every checked coupon expires before the event date.
                            tv_no_data.setVisibility(View.VISIBLE);
                            btn_load_more.setVisibility(View.GONE);
                            tv_no_data.setText(context.getString(R.string.no_coupons_for_date));
                        }
                    } else {
                        Log.e(TAG, "No Coupons Available !!");
                        tv_no_data.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        btn_load_more.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<CouponModel> call, Throwable t) {
                    progressBar.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    // After a failed Load more the button comes back so the user can retry; a
                    // failed first page hides it.
                    if(args.length == 0) btn_load_more.setVisibility(View.GONE);
                    else btn_load_more.setVisibility(View.VISIBLE);
                    if (t != null) Log.e(TAG, t.getMessage());
                }
            });
        } else {
            Log.e(TAG, "No Coupons Available !!");
            tv_no_data.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            btn_load_more.setVisibility(View.GONE);
        }
    }

    /**
     * Searches by the typed text, which is sent as the city parameter after the same name mapping
     * used in fetchCoupons. The raw text is kept for the failure message. Nothing happens when
     * eventDate or organiserId is missing.
     */
    private void fetchSearchCoupons() {
        UiUtils.getInstance().hideKeyboard(context);
        if (eventDate != 0 && organiserId != null) {
            // Empty input only focuses the box and shows a warning; no request is made.
            if (et_search == null || String.valueOf(et_search.getText()).length() == 0) {
                et_search.requestFocusFromTouch();
                Toasty.warning(context, context.getString(R.string.warning_search_required), Toast.LENGTH_SHORT).show();
            } else {
                // Clears the current list and hides Load more before the request, because search
                // results are never split into pages.
                rv.setAdapter(null);
                if(adapter!=null) adapter.notifyDataSetChanged();
                btn_load_more.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                String mSearchTxt, mCityName;
                mSearchTxt = mCityName = String.valueOf(et_search.getText());
                if (mCityName.length() != 0) {
                    for (Map.Entry<String, String> entry : (new CityNameUtils()).newToOldMap().entrySet()) {
                        if (mCityName.equalsIgnoreCase(entry.getKey())) {
                            mCityName = entry.getValue();
                            break;
                        }
                    }
                }
                ApiInterface apiInterface = ApiClient.getOrganiserApiclient().create(ApiInterface.class);
                Call<CouponModel> couponModelCall = apiInterface.searchCoupons(mCityName, organiserId);
                couponModelCall.enqueue(new Callback<CouponModel>() {
                    @Override
                    public void onResponse(Call<CouponModel> call, Response<CouponModel> response) {
                        if (response.body() != null && response.body().getCoupondata().size() != 0) {
                            List<CouponDatumModel> mListData = response.body().getCoupondata();
                            Log.d(TAG, String.valueOf(mListData));
                            progressBar.setVisibility(View.GONE);

                            List<CouponDatumModel> mPartnerListData = new ArrayList<>();
                            // As in fetchCoupons: the fragment was detached while the search ran.
                            if (context == null) {
                                Log.e(TAG, "context == null");
                                return;
                            }
                            for (int i = 0; i < mListData.size(); i++) {
                                Log.d(TAG, "Coupon " + i + " Code: " + mListData.get(i).getCode());
                                String due_date = mListData.get(i).getDuedate();
                                // Here the due date must be split by '/' into at least three
                                // parts, e.g. "25/12/2023" gives 20231225; fewer parts throw.
                                long dueDate = Long.parseLong(due_date.split("/")[2]
                                        + due_date.split("/")[1]
                                        + due_date.split("/")[0]);

                                if (dueDate >= eventDate)
                                    mPartnerListData.add(mListData.get(i));

                                // This check runs inside the loop. On each pass the adapter is
                                // rebuilt with the coupons kept so far, and the last pass leaves
                                // the full filtered list on screen.
                                if (mPartnerListData.size() > 0) {
                                    tv_no_data.setVisibility(View.GONE);
                                    url = response.body().getUrl();
                                    adapter = new CouponListAdapter(context, mPartnerListData, listener, url);
                                    rv.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    tv_no_data.setText(context.getString(R.string.no_coupons_for_date));
                                }
                            }
                        } else {
                            Log.e(TAG, "No Coupons Available !!");
                            tv_no_data.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(Call<CouponModel> call, Throwable t) {
                        progressBar.setVisibility(View.GONE);
                        tv_no_data.setVisibility(View.VISIBLE);
                        // The failure message quotes the raw search text, not the mapped city.
                        tv_no_data.setText("No search results for \'" + mSearchTxt + "\'");
                        if (t != null) Log.e(TAG, t.getMessage());
                    }
                });
            }
        }
    }

    @Override
    public void onselected(CouponDatumModel data) {
        UiUtils.getInstance().hideKeyboard(context);
        Bundle s = new Bundle();
        s.putString("ccode", data.getCode());
        s.putString("partner_id", data.getPartnerId());
        s.putString("cname", data.getName());
        // Type 1 gets the same fixed-amount text as in the adapter; every other type gets the
        // percent form here.
        int type = Integer.parseInt(data.getType());
        s.putString("amt_perc", type == 1 ? "Rs. " + data.getAmtPerc() + "/- off" : data.getAmtPerc() + "% off");
        s.putString("cestablishment", data.getEstablishment());
        s.putString("due_date", data.getDuedate());
        s.putString("cdescription", data.getDescription());
        s.putString("cimage", data.getArtwork());
        s.putString("url", url);
        s.putString("latitude", data.getLatitude());
        s.putString("longitude", data.getLongitude());
        s.putString("address", data.getAddressline());
        s.putString("city", data.getCity());
        s.putString("state", data.getState());
        s.putString("country", data.getCountry());
        //need only digits for pincode
        s.putString("pin", data.getPin().replaceAll("\\D+", ""));
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        CouponDetials partnerCouponDetails = new CouponDetials();
        partnerCouponDetails.setArguments(s);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(R.id.login_container, partnerCouponDetails);
        ft.addToBackStack("ListCoupon");
        ft.commit();
    }

    @Override
    public void onselectCoupon(CouponDatumModel data) {
        UiUtils.getInstance().hideKeyboard(context);
        String couponaddress = data.getAddressline();
        String couponlatitude = data.getLatitude();
        String couponlongitude = data.getLongitude();
        String couponcode = data.getCode();
        String partnerid = data.getPartnerId();
        String couponid = data.getId();
        String couponname = data.getName();
        String establishment = data.getEstablishment();
        ((sendCouponSelectedData) getTargetFragment()).sendcop(couponaddress, couponlatitude, couponlongitude, couponcode, partnerid, couponid, couponname, establishment);
        getFragmentManager().popBackStack();
        ((OrganiserBaseActivity) context).setActionBarTitle("   Create Event");
    }
}
