package com.arcsoft.database.schema;

/**
 * The columns of a camera's recorded sections: id and span, as a timeline section carries them.
 */
public class SectionColumns {
    public static final String[] COLUMNS = {"_id", "sectionid", "starttime", "endtime"};
}
