/*
 * Gson model that holds the DetailQuoteScripType list under that JSON name. The list starts empty,
 * so a newly constructed holder has no null list, though deserialization may replace it.
 */
package quote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.models.DetailQuoteScripType;

import java.util.ArrayList;
import java.util.List;

public class ScripTypeHolder {

    @Expose
    @SerializedName("DetailQuoteScripType")
    public List<DetailQuoteScripType> scripTypes;

    public ScripTypeHolder() {
        this.scripTypes = new ArrayList<DetailQuoteScripType>();
    }

}
