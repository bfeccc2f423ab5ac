package app.pdf;

import app.pdfobject.PdfDictionary;
import app.pdfobject.PdfName;

import com.tom_roush.pdfbox.pdmodel.documentinterchange.markedcontent.PDPropertyList;

/**
 * Property list whose dictionary must be of type {@link PdfName#OPTIONAL_CONTENT_GROUP}.
 */
public class OptionalContentGroup extends PDPropertyList
{
    /**
     * Constructor for given dictionary.
     *
     * @param dict the dictionary object
     */
    public OptionalContentGroup(PdfDictionary dict)
    {
        // The super call must come first, so the type check follows it. A wrong type throws and no
        // instance is returned.
        super(dict);
        // provided dictionary must be of the expected type.
        if (!dict.getItem(PdfName.TYPE).equals(PdfName.OPTIONAL_CONTENT_GROUP))
        {
            throw new IllegalArgumentException("Provided dictionary is not of type '" + PdfName.OPTIONAL_CONTENT_GROUP + "'");
        }
    }
}
