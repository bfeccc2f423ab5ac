package quote;

import ad.a_2;
import ad.c_2;

import com.zenmera.androidsharemobile.ModifiedDetailQuote.models.DetailQuoteScripType;

import java.util.ArrayList;
import java.util.List;

public class ScripTypeHolder {

    @a_2
    @c_2("DetailQuoteScripType")
    public List<DetailQuoteScripType> scripTypes;

    public ScripTypeHolder() {
        this.scripTypes = new ArrayList<DetailQuoteScripType>();
    }

}
