/*
 * Lists bill vendors for a chosen city and opens an input dialog for the vendor that is tapped.
 * onCreate takes the start city from the CITY_NAME extra (text before the first comma) or uses
 * "All". It checks the radio button whose id name matches, then observes CityVendorRepository to
 * load that city's vendors and set the title. loadVendors reads the bill_json asset again on each
 * call, fills three parallel lists, saves them to VendorStorage and builds a new VendorAdapter
 * from that storage. The drop icon switches between the vendor list and a city picker, and a
 * picked radio button reloads the vendors. onItemClick maps the vendor alias to labels for
 * BillDialog.
 */
package com.example.bills;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.bills.adapter.VendorAdapter;
import com.example.bills.listener.OnVendorSelectedListener;
import com.example.bills.model.VendorData;
import com.example.bills.storage.VendorStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements OnVendorSelectedListener, VendorAdapter.ItemClickListener {

    /**
     * Candidate city names searched by indexOfCity; "All" is index 0.
     */
    String[] cityNames =  {"All","Karachi","Lahore","Faisalabad","Gujranwala","Peshawar","Multan","Hyderabad","Islamabad","Quetta"};
    RecyclerView vendorRecyclerView;
    VendorAdapter vendorAdapter;
    ImageView backButton;
    TextView titleView;
    RelativeLayout customDialog;
    ImageView dropIcon;
    private RadioGroup cityRadioGroup;
    private RadioButton selectedRadio;
    Button cancelButton;
    String intentCityName;
    private String currentCity;
    /**
     * Stays null when the CITY_NAME extra is non-empty but has no comma, since only the comma
     * branch assigns it.
     */
    String selectedCity;
    /**
     * These three lists run in parallel: index i of each describes the same vendor. loadVendors
     * clears and refills them in place.
     */
    ArrayList<String> vendorNames;
    ArrayList<String> vendorAliases;
    ArrayList<String> vendorUrls;

    VendorStorage vendorStorage;
    VendorData vendorData;

    /**
     * Each rotateDropIcon call adds 180 to both angles, so the first turn animates from 90 to 180
     * degrees, the second from 270 to 360, and so on.
     */
    float dropIconAngle = -90f, dropIconTargetAngle = 0f;

    /**
     * Reads the whole asset into one buffer sized by available() with a single read. Returns null
     * if the asset cannot be opened or read.
     */
    private String readBillJson() {
        String json_file = null;
        try {
            InputStream inputStream = getAssets().open("bill_json");
            int size = inputStream.available();
            byte []buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            json_file = new String(buffer,"UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json_file;
    }

    private void rotateDropIcon() {
        /* Rotate drop icon */
        dropIconAngle = dropIconAngle + 180;
        dropIconTargetAngle = dropIconTargetAngle + 180;
        RotateAnimation rotate = new RotateAnimation(
                dropIconAngle, dropIconTargetAngle,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        // Linear timing, a single run and fill-after keep the icon at its end angle after the 200
        // ms turn, because the animation does not change the view's own rotation.
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(0);
        rotate.setFillAfter(true);
        rotate.setDuration(200);
        dropIcon.startAnimation(rotate);

    }

    /**
     * Must run before loadVendors, which sets the layout manager and adapter on this view.
     */
    private void bindRecyclerView() {
        vendorRecyclerView = findViewById(R.id.vendor_recycler_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bills);

        RelativeLayout spinner_container = findViewById(R.id.spinner_container);
        backButton = findViewById(R.id.back_button);
        titleView = findViewById(R.id.textView1);

        customDialog = findViewById(R.id.customdialog);

        dropIcon = findViewById(R.id.drop_icon);

        cancelButton = findViewById(R.id.btn_cancel);

        cityRadioGroup = findViewById(R.id.radiocitiesgroup);

        // Without extras, or without CITY_NAME among them, the city falls back to "All".
        if (getIntent().getExtras() != null) {
            // For example, "Lahore, Punjab" later becomes the city "Lahore".
            intentCityName = getIntent().getExtras().getString("CITY_NAME", "");
        }
        else {
            intentCityName = "";
        }

        if (!intentCityName.equals(""))
        {
            // Only the text before the first comma is used as the city. Both the radio lookup
            // below and the repository call depend on it.
            int firstIndexOfComma = intentCityName.indexOf(",");
            if (firstIndexOfComma != -1)
            {
                selectedCity = intentCityName.substring(0,firstIndexOfComma);
                // Looks up an id resource whose name is exactly the city text, so the layout's
                // radio ids must be spelled like the city names. No change listener exists yet, so
                // this check does not load vendors.
                cityRadioGroup.check(getResources().getIdentifier(selectedCity, "id", getPackageName()));
            }
        }
        else
        {
            selectedCity = "All";
            cityRadioGroup.check(getResources().getIdentifier(selectedCity, "id", getPackageName()));
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.setVisibility(View.INVISIBLE);
                vendorRecyclerView.setVisibility(View.VISIBLE);
            }
        });

        currentCity = selectedCity;
        indexOfCity(cityNames,currentCity);
        /* Bind recycler view to parameter */
        bindRecyclerView();

        // create VendorStorage and VendorLoader instances
        vendorStorage = new VendorStorage(MainActivity.this);
        new VendorLoader(MainActivity.this);
        // The lists must exist before the observer is registered, because loadVendors clears and
        // fills them.
        vendorNames = new ArrayList<>();
        vendorAliases = new ArrayList<>();
        vendorUrls = new ArrayList<>();

        // Start loading vendors for default city
        CityVendorRepository.getVendors(currentCity).observe(MainActivity.this, new Observer<String>() {
            // Each city string the repository emits reloads the vendor list and renames the title,
            // so the start city's vendors arrive through this path.
            @Override
            public void onChanged(String city) {
                // Load vendors for the selected city
                loadVendors(city);
                //Change the title of the activity
                titleView.setText(city);
            }
        });
        /*
         * setOnClickListener for dropdown icon next to activity title
         * setOnCheckedChangeListener for radio group to check
         * which radio button was selected
         * and get the selected city for loading the vendor
         */
        dropIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The change listener is installed again on every icon tap. Radio changes made
                // before the first tap, such as the check in onCreate, do not trigger a load.
                cityRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                        // The radio button's visible text is used as the JSON key in loadVendors,
                        // so labels must match the keys in bill_json exactly.
                        selectedRadio = findViewById(checkId);
                        titleView.setText(selectedRadio.getText().toString());
                        loadVendors(selectedRadio.getText().toString());

                        customDialog.setVisibility(View.GONE);

                        vendorRecyclerView.setVisibility(View.VISIBLE);
                        // Closing the picker after a choice turns the icon again so it matches the
                        // closed state.
                        rotateDropIcon();

                    }
                });

                // Toggles between picker and list, and turns the icon in both directions so its
                // angle follows the panel state.
                if (customDialog.getVisibility() == View.VISIBLE)
                {
                    customDialog.setVisibility(View.INVISIBLE);
                    vendorRecyclerView.setVisibility(View.VISIBLE);
                    rotateDropIcon();
                }
                else
                {
                    customDialog.setVisibility(View.VISIBLE);
                    vendorRecyclerView.setVisibility(View.INVISIBLE);
                    rotateDropIcon();
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Rebuilds the vendor list for one city. On a JSONException the lists are left partly or
     * wholly empty, and the recycler view keeps whatever adapter it had before.
     */
    private void loadVendors(String city) {
        /* Clear all vendor data for new city */
        if (vendorNames.size() > 0) vendorNames.clear();
        vendorAliases.clear();
        vendorUrls.clear();

        /* Get json from assets folder json_file and populate vendors titles and URL into the recycler view */
        try {
            // Reads and parses the whole asset again on every city change.
            JSONObject billJson = new JSONObject(readBillJson());
            // Throws JSONException if the city has no key or its value is not an array, and the
            // catch below ends the load.
            JSONArray cityArray = billJson.getJSONArray(city);
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject vendor = cityArray.getJSONObject(i);
                // A vendor missing any of the three keys throws and stops the loop; vendors read
                // before it stay in the lists.
                String name = vendor.getString("mVendorName");
                String alias = vendor.getString("mVendorAlias");
                String url = vendor.getString("mVendorUrl");
                vendorNames.add(name);
                vendorAliases.add(alias);
                vendorUrls.add(url);
            }

            vendorData = new VendorData();
            vendorData.setVendorNames(vendorNames);
            vendorData.setVendorAliases(vendorAliases);
            vendorData.setVendorUrls(vendorUrls);

            // Saving must come before the adapter is built, because the adapter is given
            // vendorStorage rather than the lists.
            vendorStorage.saveVendorData(vendorData);

            vendorAdapter = new VendorAdapter(MainActivity.this, vendorStorage);
            // A fresh layout manager and adapter are attached on every load, replacing the
            // previous pair.
            vendorRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
            vendorAdapter.setItemClickListener(MainActivity.this);

            vendorRecyclerView.setAdapter(vendorAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an alias to its reference-field label, for example "SSGC" gives "Consumer number" and
     * any unlisted alias gives "Reference number". A null alias would throw in the string switch.
     */
    private String getReferenceLabel(String vendorAlias){
        switch (vendorAlias){
            case "KWSB":
            case "SSGC":
            case "SNGPL":
                return "Consumer number";
            case "PTCL":
                return "Account ID/ESN";
            default:
                return "Reference number";
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // A new dialog is built per tap. The branches below differ in the boolean, the first label
        // and the second label passed to show.
        BillDialog billDialog = new BillDialog();
        if(vendorAdapter.getVendorAlias( position ).equals( "PTCL" ))
        {
            // PTCL and K-ELECTRIC are the only aliases that pass true as the second argument and
            // give a second-field label different from the first.
            billDialog.show(this, true, getReferenceLabel(vendorAdapter.getVendorAlias( position )), vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Telephone Number", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "K-ELECTRIC" ))
        {
            billDialog.show(this, true, "Account Number", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Consumer Number", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "SSGC" ))
        {
            // From here on, named aliases pass false and repeat the same label for both label
            // arguments.
            billDialog.show(this, false, "Consumer Number", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Consumer Number", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "KWSB" ))
        {
            billDialog.show(this, false, "Consumer Number", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Consumer Number", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "LESCO" ))
        {
            billDialog.show(this, false, "Consumer ID", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Consumer ID", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "LWASA" ))
        {
            billDialog.show(this, false, "Account No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Account No", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "SNGPL" ))
        {
            billDialog.show(this, false, "Consumer No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Consumer No", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "FESCO" ))
        {
            billDialog.show(this, false, "Reference No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Reference No", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "FWASA" ))
        {
            billDialog.show(this, false, "Account No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Account No", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "RWASA" ))
        {
            billDialog.show(this, false, "Consumer Code", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Consumer Code", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "GEPCO" ))
        {
            billDialog.show(this, false, "Reference No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Reference No", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "GWASA" ))
        {
            billDialog.show(this, false, "Account No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Account No", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "PESCO" ))
        {
            billDialog.show(this, false, "Reference No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Reference No", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "WSSP" ))
        {
            billDialog.show(this, false, "Consumer ID", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Consumer ID", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "MEPCO" ))
        {
            billDialog.show(this, false, "Reference No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Reference No", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "HESCO" ))
        {
            billDialog.show(this, false, "Reference No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Reference No", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "IESCO" ))
        {
            billDialog.show(this, false, "Reference No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Reference No", vendorAdapter,position);
        }
        else if(vendorAdapter.getVendorAlias( position ).equals( "QESCO" ))
        {
            billDialog.show(this, false, "Reference No", vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), "Reference No", vendorAdapter,position);
        }
        else
        {
            // An alias not named above passes the generic label from getReferenceLabel and null
            // for the second label.
            billDialog.show(this, false, getReferenceLabel(vendorAdapter.getVendorAlias( position )), vendorAdapter.getVendorUrl(position), vendorAdapter.getVendorAlias(position), null, vendorAdapter,position);

        }

    }

    /**
     * Linear, case-sensitive search that returns the first matching index, for example "Lahore"
     * gives 2. It returns -1 for an unknown or null city, because equals(null) is false.
     */
    public int indexOfCity(String[] allCities,String currentCity)
    {
        for (int i = 0; i < allCities.length;i++)
        {
            if (allCities[i].equals(currentCity))
            {
                return i;
            }
        }
        return -1;
    }

}
