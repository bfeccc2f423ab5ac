package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.paging.PageKeyedDataSource;

import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.model.User;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.HttpUrl;

/** The OData queries of the agent's application list (officer screen) as they go to the server. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationQueriesTest {
    private FakeOData server;

    @Before
    public void setUp() throws Exception {
        server = new FakeOData(RuntimeEnvironment.getApplication());
        DIYGlobals.dsaUser = new Gson().fromJson("{\"ID\":7}", User.class);
    }

    private static final PageKeyedDataSource.LoadInitialCallback<Long, AccountApplication> FIRST = new PageKeyedDataSource.LoadInitialCallback<Long, AccountApplication>() {
        @Override
        public void onResult(@NonNull List<AccountApplication> data, int position, int totalCount, Long previousPageKey, Long nextPageKey) {
        }

        @Override
        public void onResult(@NonNull List<AccountApplication> data, Long previousPageKey, Long nextPageKey) {
        }
    };

    @Test
    public void theFirstPageHoldsTheAgentsApplicationsOfTheStatusMatchingTheSearch() throws Exception {
        new UAOApplicationDataSource(3, "ASHA").loadInitial(new PageKeyedDataSource.LoadInitialParams<>(20, false), FIRST);
        HttpUrl url = server.await(1).get(0);
        assertTrue(url.encodedPath().endsWith("/odata/AccountApplication"));
        assertEquals("AgencyUserID eq 7 and StatusID eq 3 and IsDeleted eq false and (contains(ReferenceNo,'ASHA')"
                + " or contains(UIN,'ASHA') or contains(Customer/PartyPerson/Name,'ASHA'))", url.queryParameter("$filter"));
        assertEquals("20", url.queryParameter("$top"));
        assertEquals(null, url.queryParameter("$skip"));
        assertTrue(url.queryParameter("$expand").startsWith("Customer"));
        assertTrue(url.queryParameter("$expand").contains("PartyPerson"));
    }

    @Test
    public void laterPagesSkipTheRowsBeforeThemAndAllStatusesDropTheStatusClause() throws Exception {
        UAOApplicationDataSource all = new UAOApplicationDataSource(0, "");
        all.loadAfter(new PageKeyedDataSource.LoadParams<>(3L, 20), new PageKeyedDataSource.LoadCallback<Long, AccountApplication>() {
            @Override
            public void onResult(@NonNull List<AccountApplication> data, Long adjacentPageKey) {
            }
        });
        HttpUrl url = server.await(1).get(0);
        assertEquals("AgencyUserID eq 7 and IsDeleted eq false", url.queryParameter("$filter"));
        assertEquals("40", url.queryParameter("$skip"));
        assertFalse(url.toString().contains("StatusID"));
    }
}
