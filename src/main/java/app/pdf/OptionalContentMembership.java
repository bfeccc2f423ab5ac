package app.pdf;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;

import com.tom_roush.pdfbox.pdmodel.documentinterchange.markedcontent.PDPropertyList;

/**
 * Property list whose dictionary must be of type {@link COSName#OCMD}.
 */
public class OptionalContentMembership extends PDPropertyList
{
    /**
     * Constructor for given dictionary.
     *
     * @param dict the dictionary object
     */
    public OptionalContentMembership(COSDictionary dict)
    {
        // Java requires the super call first, so the type check runs after the parent receives
        // dict. A wrong type still throws, and no instance is returned.
        super(dict);
        // provided dictionary must be of the expected type.
        if (!dict.getItem(COSName.TYPE).equals(COSName.OCMD))
        {
            throw new IllegalArgumentException("Provided dictionary is not of type '" + COSName.OCMD + "'");
        }
    }

    /**
     * Returns the name of this Optional Content Membership.
     * 
     * @return the name
     */
    public String getName()
    {
        return dict.getString(COSName.NAME);
    }

    @Override
    public String toString()
    {
        // Appends the Name entry in parentheses after the parent's text.
        return super.toString() + " (" + getName() + ")";
    }
}
