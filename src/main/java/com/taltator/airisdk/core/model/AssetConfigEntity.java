/*
 * Holds per-area configuration as a tree of plain beans: the root holds one RegionsBean, which
 * holds an AreaBean for each of three areas, and each AreaBean nests store settings, logging
 * settings and network-probe settings. Every method only reads or writes its own field, so there
 * is no required call order, and a null from any getter means the value was never set or was set
 * to null. Beside the tree sits a process-wide static, CURRENT_AREA, which starts at the "En"
 * name; nothing in the tree reads it.
 */
package com.taltator.airisdk.core.model;

import java.util.ArrayList;

public class AssetConfigEntity {

    /**
     * The three area constants hold the same text as the RegionsBean field names En, Kr and Jp,
     * one constant per area branch.
     */
    public static final String ASSET_AREA_EN = "En";
    public static final String ASSET_AREA_KR = "Kr";
    public static final String ASSET_AREA_JP = "Jp";
    /**
     * Public, static and not final, so it is one value shared by the whole process and any code
     * may reassign it. Nothing in this class reads or checks it, so a value other than the three
     * constants is kept as given.
     */
    public static String CURRENT_AREA = ASSET_AREA_EN;
    /**
     * Root of the tree, null until setRegions is called; the getter hands back the stored
     * reference itself, so changes made through it are seen by every holder of this object.
     */
    private RegionsBean Regions;

    public RegionsBean getRegions() {
        return Regions;
    }

    public void setRegions(RegionsBean Regions) {
        this.Regions = Regions;
    }

    /**
     * One AreaBean per area, each set and read on its own. There is no fallback between areas:
     * getKr returns null when only En was set.
     */
    public static class RegionsBean {

        private AreaBean En;
        private AreaBean Kr;
        private AreaBean Jp;

        public AreaBean getEn() {
            return En;
        }

        public void setEn(AreaBean En) {
            this.En = En;
        }

        public AreaBean getKr() {
            return Kr;
        }

        public void setKr(AreaBean Kr) {
            this.Kr = Kr;
        }

        public AreaBean getJp() {
            return Jp;
        }

        public void setJp(AreaBean Jp) {
            this.Jp = Jp;
        }

        /**
         * Settings for a single area: three service URLs, a Sdk_Pid string, three store slots that
         * share the StoreBean shape, and the Ali block.
         */
        public static class AreaBean {
            private String Area;
            /**
             * The URL fields are plain strings with no parsing, trimming or validation, so an
             * empty or malformed value comes back from its getter unchanged.
             */
            private String Sdk_Url;
            private String Sdk_Url_Lb;
            private String Push_Sdk_Url;
            private String Sdk_Pid;
            /**
             * GooglePlay, Amazon and OneStore share the StoreBean type, so each store's settings
             * are read the same way. Each slot is its own instance or null.
             */
            private StoreBean GooglePlay;
            private StoreBean Amazon;
            private StoreBean OneStore;
            /**
             * The field has the same name as its type. Inside AreaBean, a bare Ali used in an
             * expression means this field, not the nested class, so static references to the class
             * need the qualified name AreaBean.Ali.
             */
            private Ali Ali;

            public String getArea() {
                return Area;
            }

            public void setArea(String Area) {
                this.Area = Area;
            }

            public String getSdk_Url() {
                return Sdk_Url;
            }

            public void setSdk_Url(String Sdk_Url) {
                this.Sdk_Url = Sdk_Url;
            }

            /**
             * The accessor names end in LB while the field name ends in Lb, so code that finds
             * this value by name must use the spelling of whichever layer it goes through.
             */
            public String getSdk_Url_LB() {
                return Sdk_Url_Lb;
            }

            public void setSdk_Url_LB(String sdk_Url_LB) {
                Sdk_Url_Lb = sdk_Url_LB;
            }

            public String getPush_Sdk_Url() {
                return Push_Sdk_Url;
            }

            public void setPush_Sdk_Url(String Push_Sdk_Url) {
                this.Push_Sdk_Url = Push_Sdk_Url;
            }

            public String getSdk_Pid() {
                return Sdk_Pid;
            }

            public void setSdk_Pid(String Sdk_Pid) {
                this.Sdk_Pid = Sdk_Pid;
            }

            public StoreBean getGooglePlay() {
                return GooglePlay;
            }

            public void setGooglePlay(StoreBean GooglePlay) {
                this.GooglePlay = GooglePlay;
            }

            public StoreBean getAmazon() {
                return Amazon;
            }

            public void setAmazon(StoreBean Amazon) {
                this.Amazon = Amazon;
            }

            public StoreBean getOneStore() {
                return OneStore;
            }

            public void setOneStore(StoreBean OneStore) {
                this.OneStore = OneStore;
            }

            public Ali getAli() {
                return Ali;
            }

            public void setAli(Ali Ali) {
                this.Ali = Ali;
            }

            /**
             * Six optional string settings for one store, each stored exactly as passed to its
             * setter.
             */
            public static class StoreBean {
                private String FB_AppId;
                private String TW_Key;
                private String Aihelp_Api_Key;
                private String Aihelp_Domain;
                private String Aihelp_Appid;
                private String Help_Page_Url;

                public String getFB_AppId() {
                    return FB_AppId;
                }

                public void setFB_AppId(String FB_AppId) {
                    this.FB_AppId = FB_AppId;
                }

                public String getTW_Key() {
                    return TW_Key;
                }

                public void setTW_Key(String TW_Key) {
                    this.TW_Key = TW_Key;
                }

                public String getAihelp_Api_Key() {
                    return Aihelp_Api_Key;
                }

                public void setAihelp_Api_Key(String Aihelp_Api_Key) {
                    this.Aihelp_Api_Key = Aihelp_Api_Key;
                }

                public String getAihelp_Domain() {
                    return Aihelp_Domain;
                }

                public void setAihelp_Domain(String Aihelp_Domain) {
                    this.Aihelp_Domain = Aihelp_Domain;
                }

                public String getAihelp_Appid() {
                    return Aihelp_Appid;
                }

                public void setAihelp_Appid(String Aihelp_Appid) {
                    this.Aihelp_Appid = Aihelp_Appid;
                }

                public String getHelp_Page_Url() {
                    return Help_Page_Url;
                }

                public void setHelp_Page_Url(String Help_Page_Url) {
                    this.Help_Page_Url = Help_Page_Url;
                }
            }

            /**
             * Groups the Log settings with the Internet_Detection settings. Either one may be null
             * on its own.
             */
            public static class Ali {

                /**
                 * As with Ali in AreaBean, a bare Log used in an expression inside this class
                 * means the field, not the nested Log class.
                 */
                private Log Log;
                private InternetDetection Internet_Detection;

                public Log getLog() {
                    return Log;
                }

                public void setLog(Log Log) {
                    this.Log = Log;
                }

                public InternetDetection getInternet_Detection() {
                    return Internet_Detection;
                }

                public void setInternet_Detection(InternetDetection Internet_Detection) {
                    this.Internet_Detection = Internet_Detection;
                }

                /**
                 * Endpoint, project, logstore and a key pair, all strings. Nothing here requires
                 * them to be set together, so a caller must handle any one of them being null.
                 */
                public static class Log {

                    private String Endpoint;
                    private String Project;
                    private String Access_Key_Id;
                    private String Access_Key_Secret;
                    private String Logstore;

                    public String getLogstore() {
                        return Logstore;
                    }

                    public void setLogstore(String Logstore) {
                        this.Logstore = Logstore;
                    }

                    public String getEndpoint() {
                        return Endpoint;
                    }

                    public void setEndpoint(String Endpoint) {
                        this.Endpoint = Endpoint;
                    }

                    public String getProject() {
                        return Project;
                    }

                    public void setProject(String Project) {
                        this.Project = Project;
                    }

                    public String getAccess_Key_Id() {
                        return Access_Key_Id;
                    }

                    public void setAccess_Key_Id(String Access_Key_Id) {
                        this.Access_Key_Id = Access_Key_Id;
                    }

                    public String getAccess_Key_Secret() {
                        return Access_Key_Secret;
                    }

                    public void setAccess_Key_Secret(String Access_Key_Secret) {
                        this.Access_Key_Secret = Access_Key_Secret;
                    }
                }

                /**
                 * Combines an Init credential block, a single Internet_Url string and the AutoUrl
                 * probe lists.
                 */
                public static class InternetDetection {

                    private Init Init;
                    private String Internet_Url;
                    private AutoUrl Auto_Url;

                    public Init getInit() {
                        return Init;
                    }

                    public void setInit(Init Init) {
                        this.Init = Init;
                    }

                    public String getInternet_Url() {
                        return Internet_Url;
                    }

                    public void setInternet_Url(String Internet_Url) {
                        this.Internet_Url = Internet_Url;
                    }

                    public AutoUrl getAuto_Url() {
                        return Auto_Url;
                    }

                    public void setAuto_Url(AutoUrl Auto_Url) {
                        this.Auto_Url = Auto_Url;
                    }

                    /**
                     * Has the same four connection fields as Log, adds Secret_Key and lacks
                     * Logstore. Because the two are separate types, an instance of one cannot be
                     * passed where the other is expected.
                     */
                    public static class Init {

                        private String Endpoint;
                        private String Project;
                        private String Access_Key_Id;
                        private String Access_Key_Secret;
                        private String Secret_Key;

                        public String getSecret_Key() {
                            return Secret_Key;
                        }

                        public void setSecret_Key(String secretKey) {
                            Secret_Key = secretKey;
                        }

                        public String getEndpoint() {
                            return Endpoint;
                        }

                        public void setEndpoint(String Endpoint) {
                            this.Endpoint = Endpoint;
                        }

                        public String getProject() {
                            return Project;
                        }

                        public void setProject(String Project) {
                            this.Project = Project;
                        }

                        public String getAccess_Key_Id() {
                            return Access_Key_Id;
                        }

                        public void setAccess_Key_Id(String Access_Key_Id) {
                            this.Access_Key_Id = Access_Key_Id;
                        }

                        public String getAccess_Key_Secret() {
                            return Access_Key_Secret;
                        }

                        public void setAccess_Key_Secret(String Access_Key_Secret) {
                            this.Access_Key_Secret = Access_Key_Secret;
                        }
                    }

                    /**
                     * Five string lists, one for each probe kind named by its field. A getter
                     * returns the stored ArrayList itself, so adding to it changes this object. An
                     * unset list is null, which is different from an empty list.
                     */
                    public static class AutoUrl {
                        private ArrayList<String> HTTP;
                        private ArrayList<String> PING;
                        private ArrayList<String> TCPPING;
                        private ArrayList<String> MTR;
                        private ArrayList<String> DNS;

                        public ArrayList<String> getHTTP() {
                            return HTTP;
                        }

                        public void setHTTP(ArrayList<String> HTTP) {
                            this.HTTP = HTTP;
                        }

                        public ArrayList<String> getPING() {
                            return PING;
                        }

                        public void setPING(ArrayList<String> PING) {
                            this.PING = PING;
                        }

                        public ArrayList<String> getTCPPING() {
                            return TCPPING;
                        }

                        public void setTCPPING(ArrayList<String> TCPPING) {
                            this.TCPPING = TCPPING;
                        }

                        public ArrayList<String> getMTR() {
                            return MTR;
                        }

                        public void setMTR(ArrayList<String> MTR) {
                            this.MTR = MTR;
                        }

                        public ArrayList<String> getDNS() {
                            return DNS;
                        }

                        public void setDNS(ArrayList<String> DNS) {
                            this.DNS = DNS;
                        }
                    }
                }
            }
        }
    }
}
