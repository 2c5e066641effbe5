/*
 * Binds a list of coupon records to rows of the coupon_list_adapter layout. Each row shows the
 * coupon's code, its discount text, its establishment and an artwork image loaded with Picasso.
 * Row actions are not handled here: the info button and the info row both pass the record to the
 * listener's onselected, and the select button passes it to onselectCoupon. Each image address is
 * the base url given at construction followed by the artwork's file name.
 */
package com.obvara.hanle.events.LightWeightOrganiser;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvara.hanle.events.Model.coupon.CouponDatumModel;
import com.obvara.hanle.events.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ListCouponViewHolder> {
    /**
     * Backing list, used as given; positions and getItemCount read it directly.
     */
    private List<CouponDatumModel> coupondata;
    private Context context;
    public onClicked ltnr;
    /**
     * Base address that each coupon's artwork file name is appended to.
     */
    private String url;
    /**
     * Callbacks for a row's two actions: viewing a coupon's details and picking the coupon.
     */
    public interface onClicked {
        void onselected(CouponDatumModel data);
        void onselectCoupon(CouponDatumModel data);
    }

    public class ListCouponViewHolder extends RecyclerView.ViewHolder {
        TextView code;
        TextView offer;
        TextView name;
        ImageButton imgb_couponinfo;
        LinearLayout ll_couponinfo;
        ImageView couponimage;
        Button selectcoupon;

        public ListCouponViewHolder(View itemView) {
            super(itemView);
            code = itemView.findViewById(R.id.code);
            offer = itemView.findViewById(R.id.offer);
            name = itemView.findViewById(R.id.tv_coupon_name);
            ll_couponinfo = itemView.findViewById(R.id.ll_couponinfo);
            imgb_couponinfo = itemView.findViewById(R.id.imgb_couponinfo);
            couponimage = itemView.findViewById(R.id.couponimage);
            selectcoupon = itemView.findViewById(R.id.select_partner_coupon);
        }
    }
    public CouponListAdapter(Context context, List<CouponDatumModel> data, onClicked ltnr, String url) {
        this.context = context;
        this.coupondata = data;
        this.ltnr = ltnr;
        this.url = url;
    }

    @Override
    public ListCouponViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coupon_list_adapter, viewGroup, false);
        ListCouponViewHolder viewHolder = new ListCouponViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ListCouponViewHolder holder, int position) {
        final CouponDatumModel data = coupondata.get(position);
        holder.code.setText(data.getCode());
        // The type field arrives as text and must parse as an int, or parseInt throws. Type 1 is a
        // fixed amount, e.g. amtPerc 50 shows "Rs. 50/- off". Type 2 is a percentage, e.g. "50%
        // off". Any other type leaves the offer text untouched.
        int type = Integer.parseInt(data.getType());
        if(type==1)
            holder.offer.setText("Rs. " + data.getAmtPerc() + "/- off");
        else if(type==2)
            holder.offer.setText(data.getAmtPerc() + "% off");
        holder.name.setText(data.getEstablishment());
        holder.imgb_couponinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ltnr.onselected(data);
                // Disables the info row for 2000 ms after a tap. The Handler is created inside a
                // click callback on the main thread, so the re-enable also runs there.
                holder.ll_couponinfo.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.ll_couponinfo.setEnabled(true);
                    }
                },2000);

            }
        });

        holder.ll_couponinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ltnr.onselected(data);
                holder.ll_couponinfo.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        holder.ll_couponinfo.setEnabled(true);
                    }
                },2000);
            }
        });

        // Keeps only the last '/' segment of the artwork path, e.g. "img/coupons/a.png" gives
        // "a.png". A path with no '/' is used whole.
        String image = data.getArtwork().split("/")[data.getArtwork().split("/").length-1];
        // Shows the small round logo while the image loads and the system alert icon if the load
        // fails.
        Picasso.with(context).load(url+image).placeholder(R.drawable.nooi_logo_round_small).error(android.R.drawable.ic_dialog_alert).into(holder.couponimage);
        holder.selectcoupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ltnr.onselectCoupon(data);
            }
        });

    }

    @Override
    public int getItemCount() {
        return coupondata.size();
    }
}
