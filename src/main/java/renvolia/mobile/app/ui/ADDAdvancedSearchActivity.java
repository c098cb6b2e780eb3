/*
 * Collects advanced-search filter values and returns them to the calling activity. onCreate
 * fetches the composite stored in ADDMainScreen under the id from the "composite" extra and lets
 * it fill the condition list. Both buttons are wired to this activity's onClick, which tells them
 * apart by tag. Search returns the adapter's values with RESULT_OK and finishes; Clear empties the
 * values and keeps the screen open.
 */
package renvolia.mobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDMainScreen;
import renvolia.mobile.app.ui.component.FilterConditionListAdapter;

import com.bravuratech.NAFSMA2022.R;

public class ADDAdvancedSearchActivity extends Activity implements View.OnClickListener {

    static final String BTN_TAG_SEARCH = "SEARCH";
    static final String BTN_TAG_CLEAR = "CLEAR";

    ListView conditionListView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Id of the bundle passed from the caller
        int idInArray = getIntent().getExtras().getInt("composite");

        //Get the composite from the array against the id
        ADDComposite composite = (ADDComposite) ADDMainScreen.remove(idInArray);
        setContentView(ADDConstants.CustomR.layout.advanced_search_view());

        conditionListView = (ListView) findViewById(R.id.advSearchConditionList);

        // Keeps the view the composite returns, which may differ from the inflated one.
        conditionListView = composite.createList(this, conditionListView);
        // Lets focusable children inside list rows, such as input fields, take focus.
        conditionListView.setItemsCanFocus(true);

        //Initializing Buttons
        Button advSearchBtn = (Button) findViewById(R.id.btnAdvSearch);
        advSearchBtn.setTag(BTN_TAG_SEARCH);
        advSearchBtn.setOnClickListener(this);

        Button advClearBtn = (Button) findViewById(R.id.btnAdvSearchClear);
        advClearBtn.setTag(BTN_TAG_CLEAR);
        advClearBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons set String tags in onCreate; a view with any other tag does nothing here.
        String tag = (String) view.getTag();
        if(tag.equals(BTN_TAG_SEARCH)) {
            //Return condition values as Intent to be passed to caller activity
            Intent intent = new Intent();
            // The cast relies on createList having installed a FilterConditionListAdapter.
            intent.putExtra("conditionValues", ((FilterConditionListAdapter) conditionListView.getAdapter()).getValues());
            setResult(RESULT_OK, intent);
            finish();
        } else if(tag.equals(BTN_TAG_CLEAR)) {
            //Clear all user filled values
            ((FilterConditionListAdapter) conditionListView.getAdapter()).clearValues();
        }
    }
}
