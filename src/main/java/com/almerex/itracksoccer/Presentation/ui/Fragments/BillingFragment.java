/*
 * Shows a dialog listing three token packs, using the current token count and a list of store
 * product details taken from its arguments. newInstance packs both into the argument bundle and
 * onCreate unpacks them. onCreateView then matches each product entry to a pack by its identifier,
 * fills in that pack's price and keeps the entry for the pack's buy button. Tapping a pack hands
 * the kept entry to the hosting activity, which must implement BillingFragmentCallBack, and closes
 * the dialog, so the activity runs the purchase itself.
 */
package com.almerex.itracksoccer.Presentation.ui.Fragments;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.almerex.itracksoccer.R;

import java.util.ArrayList;

public class BillingFragment extends DialogFragment
{
    TextView tokenDisplay,tv_1_gameToken,tv_10_gameToken,tv_50_gameToken,tv_1_gameTokenPrice,tv_10_gameTokenPrice,tv_50_gameTokenPrice;
    Button close;
    FrameLayout buy_1,buy_10,buy_50;
    /**
     * Holds the count shown in the header; onCreate replaces it from the arguments, so it is null
     * if the bundle had no "Token" entry.
     */
    String tokens = "0";
    BillingFragmentCallBack callBack;
    /**
     * Each stays null when the list holds no entry whose identifier matches that pack, and that
     * pack's buy button then passes null to the callback.
     */
    SkuDetails skuData_1,skuData_10,skuData_50;
    ArrayList<SkuDetails> skuDataArrayList = null;
    /**
     * Each entry's identifier is compared with these, ignoring case, to decide which pack row it
     * fills.
     */
    private String PRODUCT_ID_1 = "com.itracksoccer.1gametoken";
   private String PRODUCT_ID_10 = "com.itracksoccer.10gametokens";
   private String PRODUCT_ID_50 = "com.itracksoccer.50gametokens";

    public BillingFragment()
    {

    }

    /**
     * The list is stored under "skuList" with putSerializable; onCreate reads it back with the
     * same key and casts it to ArrayList.
     */
    public static BillingFragment newInstance(String Tokens,ArrayList<SkuDetails> skuDetails)
    {
        BillingFragment myFragment = new BillingFragment();

        Bundle args = new Bundle();
        args.putString("Token", Tokens);
        args.putSerializable("skuList", skuDetails);
        myFragment.setArguments(args);

        return myFragment;
    }
    /**
     * Adds the dialog in its own transaction instead of calling the base show. If the manager's
     * state is already saved, commit throws IllegalStateException; that is logged and reported to
     * Crashlytics, and the dialog is simply not shown.
     */
    public void show(FragmentManager manager, String tag)
    {
        try
        {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commit();
        }
        catch (IllegalStateException ex)
        {
            Log.d("BillingFragment","Exception",ex);
            FirebaseCrashlytics.getInstance().recordException(ex);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance.
        tokens = getArguments().getString("Token");
        skuDataArrayList = (ArrayList<SkuDetails>) getArguments().getSerializable("skuList");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater,container,savedInstanceState);

        View view = inflater.inflate(R.layout.billing_fragment, container, false);
        // The title is removed here because window features must be requested before the dialog's
        // content is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);

        tokenDisplay = (TextView) view.findViewById(R.id.Current_GameToken);
        tv_1_gameToken = (TextView) view.findViewById(R.id.TV_1GameToken);
        tv_10_gameToken = (TextView) view.findViewById(R.id.TV_10GameToken);
        tv_50_gameToken = (TextView) view.findViewById(R.id.TV_50GameToken);
        tv_1_gameTokenPrice = (TextView) view.findViewById(R.id.TV_1GameToken_Price);
        tv_10_gameTokenPrice = (TextView) view.findViewById(R.id.TV_10GameToken_Price);
        tv_50_gameTokenPrice = (TextView) view.findViewById(R.id.TV_50GameToken_Price);

        close = (Button) view.findViewById(R.id.Dialog_Close);
        buy_1 =  (FrameLayout) view.findViewById(R.id.FL_buy1);
        buy_10 =  (FrameLayout) view.findViewById(R.id.FL_buy10);
        buy_50 = (FrameLayout) view.findViewById(R.id.FL_buy50);

        // The hosting activity is cast to the callback here, so an activity that does not
        // implement BillingFragmentCallBack fails with ClassCastException when the view is
        // created.
        callBack = (BillingFragmentCallBack)getActivity();

        if(skuDataArrayList != null)
        {
            // If two entries share an identifier, the later one wins for both the price text and
            // the stored entry; entries that match no pack are ignored.
            for (SkuDetails skuDetails : skuDataArrayList)
            {
                if(skuDetails.getSku().equalsIgnoreCase(PRODUCT_ID_1))
                {
                    tv_1_gameTokenPrice.setText(skuDetails.getPrice());
                    skuData_1 = skuDetails;
                }
                else if(skuDetails.getSku().equalsIgnoreCase(PRODUCT_ID_10))
                {
                    tv_10_gameTokenPrice.setText(skuDetails.getPrice());
                    skuData_10 = skuDetails;
                }
                else if (skuDetails.getSku().equalsIgnoreCase(PRODUCT_ID_50))
                {
                    tv_50_gameTokenPrice.setText(skuDetails.getPrice());
                    skuData_50 = skuDetails;
                }
            }
        }

        if(tokens != null)
            tokenDisplay.setText(String.format("%1$s %2$s %3$s","You have",tokens,"tokens"));

        buy_1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The dialog closes right after the handoff, so the purchase flow is left entirely
                // to the activity.
                callBack.onPurchaseFlowInitiated(skuData_1);
                dismiss();
            }
        });

        buy_10.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callBack.onPurchaseFlowInitiated(skuData_10);
                dismiss();
            }
        });

        buy_50.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                callBack.onPurchaseFlowInitiated(skuData_50);
                dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismiss();

            }
        });

        return view;
    }

    public interface BillingFragmentCallBack
    {
        void onPurchaseFlowInitiated(SkuDetails skuDetails);
    }


}
