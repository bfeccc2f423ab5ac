/*
 * Robolectric tests for the job-information step screen and the company search list that feeds it.
 * Each activity test calls DiyStart.startDiy, installs a new DIYGlobals.application, and builds
 * CustJobInfoActivity through setup(). It then drives the screen by clicks, an activity result or
 * direct view model calls, and runs the main looper between steps. The list test wires a
 * BasicRecyclerViewAdapter into a RecyclerView by hand and lays it out at a fixed size, so that a
 * row exists to tap. Assertions read the activity's viewModel fields and the views the screen
 * draws.
 */
package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.Company;
import com.cynolin.uao.mvvm.BasicRecyclerViewAdapter;
import com.google.gson.Gson;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagSchema;
import com.mobiliteam.dbrepo.DbRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The job step's own screen: the employer is picked from the company search. */
@RunWith(RobolectricTestRunner.class)
public class StepScreensTest {

    /**
     * Moves the paused main looper's clock forward one second and runs every task due by then.
     * Posted UI updates therefore land before an assertion reads a view.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theEmployerIsPickedFromTheCompanySearch() throws Exception {
        // Runs before the activity is built, so whatever startDiy prepares is in place when
        // CustJobInfoActivity is created.
        DiyStart.startDiy(RuntimeEnvironment.getApplication());
        // Static fields outlive a single test in the same process, so each test replaces the
        // global with a new Application before building the screen.
        DIYGlobals.application = new Application();
        CustJobInfoActivity activity = Robolectric.buildActivity(CustJobInfoActivity.class).setup().get();
        settle();
        // Takes the layout's root, which is the first child of the content frame. The test relies
        // on the employer field being that root's child at index 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        // Pops the recorded startActivityForResult call. A second call would return the next
        // recorded one, or null.
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CompanySearchActivity.class.getName(), search.intent.getComponent().getClassName());

        // Hands back RESULT_OK with a company name under COMPANY_NAME, as the search screen would
        // when a row is chosen, and routes it into the activity's result handling.
        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra(CompanySearchActivity.COMPANY_NAME, "Acme Tools Ltd"));
        // The view model holds the name as soon as the result is received, with no looper run
        // needed.
        assertEquals("Acme Tools Ltd", activity.viewModel.employerName.getValue());
        // The TextView shows the name only after the looper runs the posted view update.
        settle();
        assertEquals("Acme Tools Ltd", ((TextView) root.getChildAt(1)).getText().toString());
    }

    @Test
    public void aCompanyTappedWhileTheResultsChangeIsIgnored() {
        // The test mutates this list directly later on.
        List<Company> found = new ArrayList<>();
        // Gson fills Company from a JSON object keyed company_name, the same shape a server answer
        // would have.
        found.add(new Gson().fromJson("{\"company_name\":\"Acme Tools Ltd\"}", Company.class));
        BasicRecyclerViewAdapter<Company> adapter = new BasicRecyclerViewAdapter<>(R.layout.item_company_search, found);
        List<Object> picked = new ArrayList<>();
        // Records whatever the listener receives; an empty list at the end means no click got
        // through.
        adapter.setClickListener((view, position, company) -> picked.add(company));
        RecyclerView results = new RecyclerView(RuntimeEnvironment.getApplication());
        results.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        results.setAdapter(adapter);
        // Measuring and laying out at 480 by 800 makes the RecyclerView create and bind its rows.
        // Without this, getChildAt(0) would be null.
        results.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 480, 800);
        // Keeps the row view created for the old data, so the click below lands on a row whose
        // item is gone.
        View row = results.getChildAt(0);
        // A new search empties the results before its answer comes.
        found.clear();
        // No layout pass follows, so the row is still attached when it is clicked. Its item,
        // however, no longer exists, and the test expects the listener not to be called.
        adapter.notifyDataSetChanged();
        row.performClick();
        assertTrue(picked.isEmpty());
    }

    /** The sources of wealth are shown as chips, once each though both of the screen's fetches fail here, and tapping one selects it. */
    @Test
    public void aSourceOfWealthIsSelectedByTappingItsChip() throws Exception {
        // Creates the two tag tables and seeds them with one schema, ID 14, and one tag, ID 176
        // named Salary, whose TagSchemaID points to that schema.
        DiyStart.startDiy(RuntimeEnvironment.getApplication());
        DbRepository db = DIY.getInstance().getDatabaseRepository();
        db.createTable(TagSchema.class);
        db.createTable(TagData.class);
        db.create(TagSchema.class, new Gson().fromJson("{\"ID\":14,\"Name\":\"Source Of Income\",\"SchemaType\":\"Person\"}", TagSchema.class));
        db.create(TagData.class, new Gson().fromJson("{\"ID\":176,\"Name\":\"Salary\",\"Description\":\"Salary\",\"TagSchemaID\":14}", TagData.class));
        DIYGlobals.application = new Application();
        CustJobInfoActivity activity = Robolectric.buildActivity(CustJobInfoActivity.class).setup().get();
        // Waits for showProgress to read FALSE. A still-null value does not count, so the wait
        // lasts until the screen's loading has finished.
        OnboardingJourneyTest.await(() -> Boolean.FALSE.equals(activity.viewModel.showProgress.getValue()));
        settle();
        ArrayList<View> salary = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects every view whose text contains the given text, ignoring
        // case, anywhere under the decor view.
        activity.getWindow().getDecorView().findViewsWithText(salary, "Salary", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, salary.size());
        salary.get(0).performClick();
        // The selection holds tag IDs, so tapping the Salary chip adds the seeded ID 176.
        assertEquals(List.of(176), activity.viewModel.selectedSourceOfWealth);
    }

    /** Save sends no salaried applicant's details without a designation. */
    @Test
    public void aSalariedApplicantIsNotSavedWithoutADesignation() throws Exception {
        DiyStart.startDiy(RuntimeEnvironment.getApplication());
        DIYGlobals.application = new Application();
        CustJobInfoActivity activity = Robolectric.buildActivity(CustJobInfoActivity.class).setup().get();
        OnboardingJourneyTest.await(() -> Boolean.FALSE.equals(activity.viewModel.showProgress.getValue()));
        settle();
        // Builds an occupation named Salaried, and the test never sets a designation.
        TagData salaried = new TagData();
        salaried.setName("Salaried");
        salaried.setDescription("Salaried");
        // Fills in a source of wealth, so the designation is the field left empty.
        activity.viewModel.selectedSourceOfWealth.add(176);
        activity.viewModel.occupation.setValue(salaried);
        activity.viewModel.submit();
        settle();
        // Submit is expected to stop before sending anything, leaving showProgress FALSE rather
        // than TRUE.
        assertEquals(Boolean.FALSE, activity.viewModel.showProgress.getValue());
    }
}
