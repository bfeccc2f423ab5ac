package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;

import app.chart.study.StudyModel;

import java.util.ArrayList;

/**
 * Lists the studies that can be added to the chart. Picking one opens its parameter dialog through
 * the chart screen that registered itself with setDialogOkClicked; the dialog closes this screen
 * when it is confirmed.
 */
public class StudyListActivity extends AppCompatActivity {

    /** What a chart screen does with the studies picked and edited here. */
    public interface OnStudiesDataChanged {
        void applyNewStudyParams(Parameters params, String studyName);

        void applyModifiedStudyParams(Parameters previousParams, String name);

        void showStudiesDialog(Context context, Activity activity, StudyModel study, Parameters params, boolean editMode);
    }

    private static OnStudiesDataChanged onStudiesDataChanged;

    public static void setDialogOkClicked(OnStudiesDataChanged listener) {
        onStudiesDataChanged = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_list);
        // Renko and Heikin Ashi are chart styles, chosen from the chart type menu.
        final ArrayList<StudyModel> studies = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (StudyModel model : StudyParameters.getInstance(this).getStudiesModel(this)) {
            if (model.priceType.equalsIgnoreCase(ChartType2.NONE.toString())) {
                studies.add(model);
                names.add(model.displayName);
            }
        }
        ListView list = findViewById(R.id.study_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onStudiesDataChanged != null) {
                    onStudiesDataChanged.showStudiesDialog(StudyListActivity.this, StudyListActivity.this,
                            studies.get(position), new Parameters(), false);
                }
            }
        });
        findViewById(R.id.study_list_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
