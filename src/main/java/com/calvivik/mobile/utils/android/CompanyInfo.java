/*
 * Serializable data holder for one company's details: its name, local and remote image and video
 * references each paired with a version number, a logo, proposal and prefix identifiers, an agency
 * flag, extra JSON text, and remote and local update times.
 */
package com.calvivik.mobile.utils.android;

import java.io.Serializable;
import java.util.Date;

public class CompanyInfo implements Serializable{

    public String Name;

    public String LocalImageResource;

    public int LocalImageResourceVersion;

    public String LocalVideoRes;

    public int LocalVideoResVersion;

    public String ImageResource ;

    public int ImageResourceVersion;

    public String Logo ;

    public String VideoRes;

    public int VideoResVersion;

    public String InsurerProposalSysID;

    public String ResPrefix;

    public String BE;

    public String Us;

    public boolean IsAgency;

    public String ExtendJSON;

    public String AutoExplanUrl;

    public Date CompanyUpdateTime;

    public Date LocalCompanyUpdateTime;

    /** Counts this company's commentary downloads (ProductDownloader2.downloadCounts). */
    public String downloadKey;

}
