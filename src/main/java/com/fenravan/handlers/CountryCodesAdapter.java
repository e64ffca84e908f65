/*
 * Lists CountrieCodeModel entries as item_countrycode rows showing a country name and a phone
 * code, and hands the chosen pair back when a row is tapped. The tap listener is set on the row's
 * LinearLayout and casts the adapter's context to CountryCodeSelection to call
 * getSelectedCountrycodesData. The list must therefore be shown inside a CountryCodeSelection
 * context.
 */
package com.fenravan.handlers;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenravan.R;
import com.fenravan.commonusedclasses.CountryCodeSelection;
import com.fenravan.models.CountrieCodeModel;

import java.util.List;

public class CountryCodesAdapter extends RecyclerView.Adapter<CountryCodesAdapter.ViewHolder> {

    private static final String TAG = "CountriesAdapter";
    private Context context;
    private List<CountrieCodeModel> itemsData;


    public CountryCodesAdapter(List<CountrieCodeModel> itemsData, Context context)
    {
        this.itemsData = itemsData;
        this.context = context;
    }

    @Override
    public CountryCodesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_countrycode, parent, false);

        // create a new view
        CountryCodesAdapter.ViewHolder viewHolder = new CountryCodesAdapter.ViewHolder(itemLayoutView);

        // Overwrites the constructor's context with the row view's context, which is the one the
        // tap listener casts.
        context = itemLayoutView.getContext();

        return viewHolder;
    }

    /**
     * TargetApi only silences lint warnings about Lollipop APIs; it adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final CountryCodesAdapter.ViewHolder viewHolder, final int pos) {

        final int position=pos;
        Log.e(TAG, "onBindViewHolder: position is :"+position );

          viewHolder.item_sc_countryname_tv.setText(itemsData.get(position).getCountryname());
          viewHolder.item_sc_countrycode_tv.setText(itemsData.get(position).getPhone_code());

          // A new listener replaces any earlier one each time the holder is bound, so a recycled
          // row reports the item it now shows. The name and the code are both read from the same
          // position.
          viewHolder.item_countrycode_ll.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  ((CountryCodeSelection)context).getSelectedCountrycodesData(itemsData.get(position).getCountryname(),itemsData.get(position).getPhone_code());

              }
          });


    }




    @Override
    public int getItemCount() {

        // A null list gives zero rows.
        return itemsData == null ? 0 : itemsData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView item_sc_countryname_tv;
        public TextView item_sc_countrycode_tv;
        public LinearLayout item_countrycode_ll;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
        item_countrycode_ll = (LinearLayout) itemLayoutView.findViewById(R.id.item_countrycode_ll);
         item_sc_countryname_tv = (TextView) itemLayoutView.findViewById(R.id.item_sc_countryname_tv);
         item_sc_countrycode_tv = (TextView) itemLayoutView.findViewById(R.id.item_sc_countrycode_tv);

        }
    }
}
