/*
 * Fetches the country list with the app's default key, shows it in a RecyclerView, and filters it
 * by country name as the user types. A pick goes back to the calling activity as a result. The
 * load response appends entries to countrieslist_arr, and the filter builds a new adapter over a
 * subset of those same entries. getSelectedCountrycodesData ends the activity with RESULT_OK and
 * the chosen name and code.
 */
package com.fenravan.commonusedclasses;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.fenravan.R;
import com.fenravan.handlers.CountryCodesAdapter;
import com.fenravan.models.CountrieCodeModel;
import com.fenravan.registration.SignUp;
import com.fenravan.rest.VolleyResponseNoparams;
import com.fenravan.rest.Webapis;
import com.fenravan.utils.Helpers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley results come back through getVolleyResponseNoparams.
 */
public class CountryCodeSelection extends Activity implements VolleyResponseNoparams.VolleyResponseListener {
    private static final String TAG = "CountryCodeSelection";
    CountryCodesAdapter countries_adapter;
    LinearLayoutManager countries_llm;
    /**
     * Full list as loaded; the filter reads from it but never changes it.
     */
    ArrayList<CountrieCodeModel> countrieslist_arr;
    EditText sc_countrycode_et;

    private RecyclerView sc_countrycodes_rcv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countrycode);
        sc_countrycode_et = (EditText) findViewById(R.id.sc_countrycode_et);
        this.sc_countrycodes_rcv = (RecyclerView) findViewById(R.id.sc_countrycodes_rcv);
        this.countrieslist_arr = new ArrayList<>();
        this.countries_adapter = new CountryCodesAdapter(this.countrieslist_arr, this);
        this.countries_llm = new GridLayoutManager(this, 1);
        this.sc_countrycodes_rcv.setLayoutManager(this.countries_llm);
        this.sc_countrycodes_rcv.setAdapter(this.countries_adapter);
        // The list stays empty until the response arrives, so typing before then filters nothing.
        getAllCountries();

        sc_countrycode_et.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Case-insensitive substring match on country name only, recomputed from the full list
            // on each change; e.g. typing ind keeps entries named India and Indonesia, and an
            // empty query keeps all.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                CharSequence countrynamestr = s.toString().toLowerCase();
                List<CountrieCodeModel> filteredList = new ArrayList<>();
                for (int i = 0; i < countrieslist_arr.size(); i++) {
                    String countrynam = countrieslist_arr.get(i).getCountryname().toLowerCase();
                    if (countrynam.contains(countrynamestr.toString().toLowerCase())) {
                        filteredList.add(countrieslist_arr.get(i));
                    }
                }
                // A new layout manager and adapter replace the old ones on every keystroke, so the
                // adapter field always points at the shown subset.
                sc_countrycodes_rcv.setLayoutManager(new LinearLayoutManager(CountryCodeSelection.this));
                countries_adapter = new CountryCodesAdapter(filteredList, CountryCodeSelection.this);
                sc_countrycodes_rcv.setAdapter(countries_adapter);
                countries_adapter.notifyDataSetChanged();

            }

            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * The result carries the picked values in the countryname and countrycode
     * extras.
     */
    public void getSelectedCountrycodesData(String countryname, String code) {
        // The intent is only handed to the caller's onActivityResult as data; the SignUp target is
        // not started.
        Intent inc = new Intent(this, SignUp.class);
        inc.putExtra("countryname", countryname);
        inc.putExtra("countrycode", code);
        setResult(RESULT_OK, inc);
        finish();
    }

    public void getAllCountries() {
        new VolleyResponseNoparams(this, true).getVolleyResponseNoparams(Webapis.getcountries, Webapis.app_default_key);
    }

    /**
     * A body that is not JSON, or that lacks status or message, throws JSONException to the
     * caller. On success the entries are appended rather than replaced, so a second load would
     * duplicate them.
     */
    public void getVolleyResponseNoparams(String response, String URL) throws JSONException {
        if (URL.equals(Webapis.getcountries)) {
            Log.e(TAG, "getVolleyResponseNoparams: countries" + response);
            JSONObject job = new JSONObject(response);
            String status = job.getString("status");
            String message = job.getString("message");
            if (status.equals("success")) {
                JSONArray jarry = job.getJSONArray("countries");
                for (int i = 0; i < jarry.length(); i++) {
                    JSONObject job1 = jarry.getJSONObject(i);
                    CountrieCodeModel model = new CountrieCodeModel();
                    model.setCountryname(job1.getString("countriesName"));
                    model.setCountrycode(job1.getString("countriesCode"));
                    model.setPhone_code(job1.getString("phone_code"));
                    this.countrieslist_arr.add(model);
                }
                this.countries_adapter.notifyDataSetChanged();
                this.sc_countrycodes_rcv.setItemAnimator(new DefaultItemAnimator());
                return;
            }
            // Reached only when status is not success; the list stays as it was.
            Helpers.alertWithOk(this, message);
        }
    }

    /**
     * Finishes without setting a result, so the caller receives RESULT_CANCELED and no extras.
     */
    public void onBackPressed() {
        finish();
    }
}
