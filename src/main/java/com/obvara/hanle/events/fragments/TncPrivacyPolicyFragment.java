/*
 * Shows either the terms and conditions or the privacy policy in one TextView, chosen by the
 * "privacy_policy" boolean argument. onCreateView records which text is shown in
 * showingPrivacyPolicy and turns each occurrence of a link phrase into a MyClickableSpan. A tap on
 * a span replaces this fragment in fragment_container with a new instance whose flag is the
 * opposite, so the user moves back and forth between the two texts. The context field is held only
 * between onAttach and onDetach.
 */
package com.obvara.hanle.events.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvara.hanle.events.R;

public class TncPrivacyPolicyFragment extends Fragment {

    private TextView tandc;
    /**
     * Set in onCreateView before any span exists, and read by MyClickableSpan when it builds the
     * opposite argument.
     */
    private boolean showingPrivacyPolicy;
    private Context context;

    public boolean isShowingPrivacyPolicy() {
        return showingPrivacyPolicy;
    }

    public void setShowingPrivacyPolicy(boolean showingPrivacyPolicy) {
        this.showingPrivacyPolicy = showingPrivacyPolicy;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context=context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    public TncPrivacyPolicyFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_termsand_condition, container, false);
        tandc = view.findViewById(R.id.tandc);
        // Missing arguments and a false or absent flag both lead to the terms branch.
        if(getArguments() != null && getArguments().getBoolean("privacy_policy")){
            setShowingPrivacyPolicy(true);
            setClickableTextLayout(getString(R.string.pre_policy_description), getString(R.string.p_policy_to_tnc_link));
        }else{
            setShowingPrivacyPolicy(false);
            String part1 = getString(R.string.tnc_description_1);
            String part2 = getString(R.string.tnc_description_2);

            // The parts are joined before HTML parsing, so the link search runs over the combined
            // rendered text.
            String tncText = part1 + part2;
            String clickableText = getString(R.string.tnc_to_p_policy_link);

            setClickablePPolicyLink(tncText, clickableText);
        }
        return view;
    }

    // Marks the first five occurrences of linkText as clickable links
    private void setClickableTextLayout(String textToFormat, String linkText) {
        // Offsets are found in the rendered plain text, so linkText must match what is displayed,
        // not the HTML markup.
        SpannableString ss = new SpannableString(Html.fromHtml(textToFormat, Html.FROM_HTML_MODE_LEGACY));

        int first = String.valueOf(ss).indexOf(linkText);
        int len1 = linkText.length();
        int end1 = first + len1;

        // replaceFirst reads linkText as a regular expression, so the phrase must match itself
        // literally. With "A link B link C" and "link" (length 4), removing the first match gives
        // "A  B link C". The phrase is found there at 5, and adding 4 gives 9, its index in the
        // original text.
        int part2Index = String.valueOf(ss).replaceFirst(linkText,"").indexOf(linkText);
        int second = part2Index + len1;
        int end2 = second + len1;

        int part3Index = String.valueOf(ss).replaceFirst(linkText,"").replaceFirst(linkText,"").indexOf(linkText);
        // After k earlier matches have been removed, the found index is shifted right by k times
        // the phrase length to map it back to the original text.
        int third = part3Index + (len1*2);
        int end3 = third + len1;

        int part4Index = String.valueOf(ss).replaceFirst(linkText,"").replaceFirst(linkText,"").replaceFirst(linkText,"").indexOf(linkText);
        int fourth = part4Index + (len1*3);
        int end4 = fourth + len1;

        int part5Index = String.valueOf(ss).replaceFirst(linkText,"").replaceFirst(linkText,"").replaceFirst(linkText,"").replaceFirst(linkText,"").indexOf(linkText);
        int fifth = part5Index + (len1*4);
        int end5 = fifth + len1;

        ss.setSpan(new MyClickableSpan(), first, end1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new MyClickableSpan(), second, end2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new MyClickableSpan(), third, end3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new MyClickableSpan(), fourth, end4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new MyClickableSpan(), fifth, end5,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tandc.setText(ss);
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        tandc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Marks the first two occurrences of clickable as clickable links
    private void setClickablePPolicyLink(String textToFormat, String clickable) {
        SpannableString ss = new SpannableString(Html.fromHtml(textToFormat, Html.FROM_HTML_MODE_LEGACY));

        int first = String.valueOf(ss).indexOf(clickable);
        int len1 = clickable.length();
        int end1 = first + len1;

        // This uses the same remove-and-shift scheme as setClickableTextLayout, limited to two
        // matches.
        int secondPartIndex = String.valueOf(ss).replaceFirst(clickable,"").indexOf(clickable);
        int second = secondPartIndex + len1;
        int end2 = second + len1;

        ss.setSpan(new MyClickableSpan(), first, end1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new MyClickableSpan(), second, end2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tandc.setText(ss);
        tandc.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * An inner, non-static class, so it can reach the fragment's tandc, getActivity and
     * isShowingPrivacyPolicy.
     */
    class MyClickableSpan extends ClickableSpan{

        @Override
        public void onClick(View widget) {
            if(getActivity() != null && getActivity().getSupportFragmentManager() != null) {
                tandc.setText("");
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                TncPrivacyPolicyFragment fragment2 = new TncPrivacyPolicyFragment();
                Bundle bundle = new Bundle();
                // Negating the current flag makes the new fragment show the other text.
                bundle.putBoolean("privacy_policy",!isShowingPrivacyPolicy());
                fragment2.setArguments(bundle);
                // Without addToBackStack, Back does not bring the replaced fragment back.
                fragmentTransaction.replace(R.id.fragment_container, fragment2).commit();
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Each span is drawn in the toolbar color and underlined.
            ds.setColor(getResources().getColor(R.color.toolbar));
            ds.setUnderlineText(true);
        }
    }
}
