package com.cynolin.uao.model;

import com.cynolin.uao.DIY;
import com.j256.ormlite.stmt.PreparedQuery;

import java.sql.SQLException;

/**
 * Custom enum class for storing/retrieving certain extended properties of party
 */
public enum PartyExtendedEnum {
    /**
     * Extended property of party storing customer's education
     */
    Education("Education");

    /**
     * name of enum field
     */
    private String name;

    /**
     * @param name : Enum field name
     */
    private PartyExtendedEnum(String name)
    {
        this.name = name;
    }

    /**
     * @param tagSchemaType : Tag schema type to get party related
     * @return : Returns extended property schema object for supplied tag schema type
     */
    public ExtendedPropertySchema getExtendedPropertySchema(TagSchemaType tagSchemaType)
    {
        // The query matches both this constant's name and the given schema type, so one property
        // name can have a separate schema for each schema type.
        PreparedQuery preparedQuery = null;
        try {
            preparedQuery = DIY.getInstance().getDatabaseRepository().queryBuilder(ExtendedPropertySchema.class).where().eq("Name", getName()).and().eq("SchemaType", tagSchemaType).prepare();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Only the first matching row is returned, even when several schemas share the name and
        // type.
        return DIY.getInstance().getDatabaseRepository().queryForFirst(ExtendedPropertySchema.class, preparedQuery);
    }

    /**
     * @return Extended property field name of party
     */
    public String getName() {
        return name;
    }


}
