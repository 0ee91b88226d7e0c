package com.cyvetec.iloyalty.pojo;

/**
 * A product category picked ahead of time (from a personalised link): its index among the
 * section's top-level categories, the section and the category. AppState holds it until
 * SubCategoryFragment consumes it.
 */
public class Selection {
    public final int position;
    public final ContentSection section;
    public final ContentCategory category;

    public Selection(int position, ContentSection section, ContentCategory category) {
        this.position = position;
        this.section = section;
        this.category = category;
    }
}
