package app.pdf;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;

import com.tom_roush.pdfbox.pdmodel.documentinterchange.markedcontent.PDPropertyList;

/**
 * Property list whose dictionary must be of type {@link COSName#OCG}.
 */
public class OptionalContentGroup extends PDPropertyList
{
    /**
     * Constructor for given dictionary.
     *
     * @param dict the dictionary object
     */
    public OptionalContentGroup(COSDictionary dict)
    {
        // The super call must come first, so the type check follows it. A wrong type throws and no
        // instance is returned.
        super(dict);
        // provided dictionary must be of the expected type.
        if (!dict.getItem(COSName.TYPE).equals(COSName.OCG))
        {
            throw new IllegalArgumentException("Provided dictionary is not of type '" + COSName.OCG + "'");
        }
    }
}
