package com.cyvetec.iloyalty.pojo;

/**
 * A category as the detail page's category row shows it: the content id reported when the name is
 * tapped, and the name in the En, Tc, Sc order that LocaleHelper.localize takes.
 */
public class Category {
    private int id;
    private String nameEn;
    private String nameTc;
    private String nameSc;

    public Category(int id, String nameEn, String nameTc, String nameSc) {
        this.id = id;
        this.nameEn = nameEn;
        this.nameTc = nameTc;
        this.nameSc = nameSc;
    }

    public int getId() {
        return id;
    }

    public String getNameEn() {
        return nameEn;
    }

    public String getNameTc() {
        return nameTc;
    }

    public String getNameSc() {
        return nameSc;
    }
}
