package com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.EndPointType_OHLC;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolEndPoint;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.DataType;

import java.util.ArrayList;

import org.junit.Test;

/**
 * Study and tool parameter sets are stored in preferences as Gson JSON (StudyUtils, ToolUtils) and
 * read back by the studies and tools with the casts and parses below.
 */
public class ParametersStorageTest {

    private static Parameters roundTrip(Parameters params) {
        ArrayList<Parameters> list = new ArrayList<>();
        list.add(params);
        String json = new Gson().toJson(list);
        ArrayList<Parameters> back = new Gson().fromJson(json, new TypeToken<ArrayList<Parameters>>() {
        }.getType());
        return back.get(0);
    }

    @Test
    public void studySettingsReadBackAfterStoring() {
        Parameters params = new Parameters();
        // seek bar defaults come from the study JSON as doubles
        params.params.put("period", new Param(DataType.INTEGER, 14.0));
        params.params.put("multiplier", new Param(DataType.FLOAT, 2.5));
        params.params.put("avglinecolor", new Param(DataType.INTEGER, -16776961));
        params.Add("isvisible", new Param(true));
        params.Add("averageType", new Param("Simple"));

        Parameters back = roundTrip(params);

        assertEquals(14, Integer.parseInt(back.GetValue("period").toString()));
        assertEquals(2.5f, Float.parseFloat(back.GetValue("multiplier").toString()), 0f);
        assertEquals(-16776961, Integer.parseInt(back.GetValue("avglinecolor").toString()));
        assertEquals(true, (boolean) (Boolean) back.GetValue("isvisible"));
        assertEquals(null, back.GetValue("missing"));
    }

    @Test
    public void toolEndPointReadsBackFromStoredMap() {
        Parameters params = new Parameters();
        params.Add("startpoint", new Param(new ToolEndPoint(12, 101.5f, EndPointType_OHLC.NONE, false)));

        Parameters back = roundTrip(params);
        @SuppressWarnings("unchecked")
        ToolEndPoint point = new ToolEndPoint((LinkedTreeMap<String, Object>) back.GetValue("startpoint"));

        assertEquals(12, point.xAXISindex);
        assertEquals(101.5f, point.actualYVal, 0f);
    }

    @Test
    public void setValueReplacesTheEntryWithoutTouchingASharedParam() {
        Param shared = new Param("CLOSE");
        Parameters parent = new Parameters();
        parent.Add("input", shared);
        Parameters child = new Parameters();
        child.Add("input", shared);

        child.SetValue("input", "result");
        child.SetValue("averageType", new Param("Exponential"));

        assertEquals("result", child.GetValue("input"));
        assertEquals("CLOSE", parent.GetValue("input"));
        assertEquals("Exponential", child.GetValue("averageType"));
    }
}
