/*
 * Gson-mapped version-check reply carrying six strings: issue, version, link, ziplink,
 * androidVersion and androidLink, each read from the JSON key written above it, such as the
 * all-lowercase "ziplink". A key missing from the reply leaves its field null. With no setters,
 * the values come only from deserialization.
 */
package com.cyvetec.iloyalty.pojo;

import com.google.gson.annotations.SerializedName;

public class CheckVersion extends ApiResponse {

    @SerializedName("issue")
    private String issue;
    @SerializedName("version")
    private String version;
    @SerializedName("link")
    private String link;
    @SerializedName("ziplink")
    private String ziplink;
    @SerializedName("androidVersion")
    private String androidVersion;
    @SerializedName("androidLink")
    private String androidLink;

    public CheckVersion(){}

    public String getIssue() {
        return issue;
    }

    public String getVersion() {
        return version;
    }

    public String getLink() {
        return link;
    }

    public String getZiplink() {
        return ziplink;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getAndroidLink() {
        return androidLink;
    }

    @Override
    public String toString() {
        return "CheckVersion{" +
                "issue='" + issue + '\'' +
                ", version='" + version + '\'' +
                ", link='" + link + '\'' +
                ", ziplink='" + ziplink + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", androidLink='" + androidLink + '\'' +
                '}';
    }
}
