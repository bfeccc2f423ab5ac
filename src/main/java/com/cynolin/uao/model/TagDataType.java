/*
 * Lists the kinds of tag list; each constant carries the display label of its tagschema row. Every
 * lookup builds raw SQL whose subselect finds the tagschema ID matching this constant's label and
 * the given TagSchemaType's constant name, and calls it schemeID. Only tagdata rows whose
 * tagSchemaID equals that value are kept. Results go through the DIY repository's rawQuery and
 * AppHelper.getItems into TagData objects. The two getTagDataID overloads return the first match
 * or null, and the other two methods return lists ordered by sequence.
 */
package com.cynolin.uao.model;

import com.cynolin.uao.AppHelper;
import com.cynolin.uao.DIY;

import java.util.ArrayList;
import java.util.List;

public enum TagDataType {

    /**
     * The text in parentheses must equal the tagschema name column exactly, because the queries
     * compare with "=". For example, AddressType looks up 'Address Type', while DpTariff looks up
     * 'DpTariff' with no space.
     */
    AddressType("Address Type"),
    ContactDetailType("Contact Detail Type"),
    IdentificationType("Identification Type"),
    DocumentType("Document Type"),
    Fields("Fields"),
    Salutation("Salutation"),
    Relation("Relation"),
    ApplicantType("Applicant Type"),
    EmploymentType("Employment Type"),
    EstablishmentType("Establishment Type"),
    PropertyOwnershipType("Property Ownership Type"),
    PropertyType("Property Type"),
    ReferenceRelation("Reference Relation"),
    ApplicationStages("Application Stages"),
    AnnualSalaryRange("Annual Salary Range"),
    Education("Education"),
    ProposedInvestmentWithZenmera("ProposedInvestmentWithExampleBroker"),
    TradingExperience("Trading Experience"),
    SourceOfIncome("Source Of Income"),
    Designation("Designation"),
    PaymentMethods("Payment Methods"),
    PremiumRenewalPreferences("Premium Renewal Preferences"),
    MaritalStatus("Marital Status"),
    DocumentSection("Document Section"),
    DpTariff("DpTariff"),
    NomineeDocument("NomineeDocument"),
    NomineeRelation("NomineeRelation"),
    SegmentList("Segment List"),;

    /**
     * Stores the label in the name field. The built-in name() still returns the constant's
     * identifier, which is what the queries use for TagSchemaType and TagDataEnum.
     */
    private TagDataType(String value) {
        name = value;
    }


    public String getName() {
        return name;
    }


    /**
     * Matches TD.name against the identifier of the TagDataEnum constant, not against any label.
     */
    public TagData getTagDataID(TagSchemaType type, TagDataEnum tag) {
        String query = "";
        List<TagData> item = new ArrayList();
        String schemaName = getName();
        query = query + "SELECT TD.*, ";
        // If no tagschema row matches, schemeID is NULL. In SQL, TD.tagSchemaID = NULL is never
        // true, so the query returns no rows and the method returns null.
        query = query + "(SELECT TS.ID FROM tagschema AS TS WHERE TS.name = '" + schemaName + "' AND TS.SchemaType = '" + type.name() + "')schemeID ";
        query = query + "FROM tagdata AS TD WHERE TD.tagSchemaID = schemeID ";
        query = query + "AND TD.name = '" + tag.name() + "'";
        item = AppHelper.getItems(TagData.class, DIY.getInstance().getDatabaseRepository().rawQuery(TagData.class, query + ""));
        if (item != null && item.size() > 0) {
            return item.get(0);
        }
        return null;
    }

    /**
     * Returns the children of parentId within this schema, sorted by sequence. The list is
     * whatever AppHelper.getItems yields, which the single-row methods here treat as possibly
     * null.
     */
    public List<TagData> getTagDataWithParentID(TagSchemaType type, int parentId) {
        String query = "";
        List<TagData> item = new ArrayList();
        String schemaName = getName();
        query = query + "SELECT TD.*, ";
        query = query + "(SELECT TS.ID FROM tagschema AS TS WHERE TS.name = '" + schemaName + "' AND TS.SchemaType = '" + type.name() + "')schemeID ";
        query = query + "FROM tagdata AS TD WHERE TD.tagSchemaID = schemeID ";
        query = query + "AND TD.ParentID = '" + parentId + "'\n order by TD.sequence";
        item = AppHelper.getItems(TagData.class, DIY.getInstance().getDatabaseRepository().rawQuery(TagData.class, query + ""));
        return item;
    }

    /**
     * Returns every tagdata row of this schema and the given schema type, sorted by sequence.
     */
    public List<TagData> getTagDatas(TagSchemaType tagSchemaType) {
        String query = "";
        List<TagData> item = new ArrayList();
        String schemaName = getName();
        query = query + "SELECT TD.*,\n";
        query = query + "(SELECT TS.ID FROM tagschema AS TS WHERE TS.name = '" + schemaName + "' AND TS.schemaType = '" + tagSchemaType.name() + "')schemeID\n";
        query = query + "FROM tagdata AS TD\n";
        query = query + "WHERE TD.tagSchemaID = schemeID\n order by TD.sequence";
        item = AppHelper.getItems(TagData.class, DIY.getInstance().getDatabaseRepository().rawQuery(TagData.class, query + ""));
        return item;
    }

    /**
     * Matches a free-text tag name instead of a TagDataEnum identifier.
     */
    public TagData getTagDataID(TagSchemaType type, String tagName) {
        String query = "";
        List<TagData> item = new ArrayList();
        // Escape single quotes so the name cannot break out of the SQL literal
        String escapedName = tagName == null ? null : tagName.replace("'", "''");
        // A null tagName leaves escapedName null, and string concatenation turns that into the
        // text null, so the query then matches only rows whose name is the literal text 'null'.
        query = query + "SELECT TD.*, ";
        query = query + "(SELECT TS.ID FROM tagschema AS TS WHERE TS.name = '" + getName() + "' AND TS.SchemaType = '" + type.name() + "')schemeID ";
        query = query + "FROM tagdata AS TD WHERE TD.tagSchemaID = schemeID ";
        query = query + "AND TD.name = '" + escapedName + "'";
        item = AppHelper.getItems(TagData.class, DIY.getInstance().getDatabaseRepository().rawQuery(TagData.class, query + ""));
        if (item != null && item.size() > 0) {
            return item.get(0);
        }
        return null;
    }

    /**
     * Holds the display label passed to the constructor; it is separate from the identifier that
     * Enum.name() returns.
     */
    private String name;
}
