/*
 * Holds the home screen's data as lists of module objects: banners, index ads, toolbar entries,
 * popular and hot product groups, poster groups, and a newer hot-product wrapper list, plus two
 * string switches. Each module class carries its own img, url, title, name and module id, and the
 * product modules nest a further list of product beans. Beyond plain accessors, two helpers read
 * only the first element of a list. getProduct2 unwraps newHotProduct down to its records, and
 * getHotProducts2 returns the first hot-product module's grouped lists. Both yield null when that
 * chain is incomplete.
 */
package com.briterel.aa.entry;

import java.util.List;

public class HomeInfo {
    /**
     * Getters hand back these lists by reference without copying, so a caller that edits a
     * returned list edits this object's own state.
     */
    private List<Banner> banner;
    private List<IndexAd> indexAds;
    private List<PopularProducts> popularProducts;
    private List<HotProducts> hotProducts;
    private List<Toolbar> toolbar;
    private List<ProductPosterList> productPosterList;
    /**
     * showCourse and showSchedule are kept as raw strings with no parsing here; callers must
     * interpret them and handle null when they were never set.
     */
    private String         showCourse;
    private String         showSchedule;
    /**
     * Unlike the other lists, this one is public and has no accessor; getProduct2 is the only
     * method here that reads it, and it reads only the first entry.
     */
    public List<HotProducts2> newHotProduct;

    public List<Banner> getBanner() {
        return banner;
    }

    public List<IndexAd> getIndexAds() {
        return indexAds;
    }

    public List<PopularProducts> getPopularProducts() {
        return popularProducts;
    }

    public List<HotProducts> getHotProducts() {
        return hotProducts;
    }

    public String getShowCourse() {
        return showCourse;
    }

    public String getShowSchedule() {
        return showSchedule;
    }

    public List<ProductPosterList> getProductPosterList() {
        return productPosterList;
    }

    public void setShowCourse(String showCourse) {
        this.showCourse = showCourse;
    }

    public void setShowSchedule(String showSchedule) {
        this.showSchedule = showSchedule;
    }

    public List<Toolbar> getToolbar() {
        return toolbar;
    }

    public void setToolbar(List<Toolbar> toolbar) {
        this.toolbar = toolbar;
    }

    /**
     * Banner, BigBar and Toolbar share the same five fields. Banner and BigBar have setters for
     * all five, while Toolbar has getters only, so Toolbar's fields cannot be assigned through
     * this class's methods.
     */
    public static class Banner {

        private String img;

        public void setImg(String img) {
            this.img = img;
        }

        public void setModuleId(long moduleId) {
            this.moduleId = moduleId;
        }

        public void setName(String name) {
            this.name = name;
        }


        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private String title;
        private String url;
        /**
         * moduleId is a primitive long, so an absent value reads as 0 rather than null; code
         * cannot tell an unset id from a real 0.
         */
        private long moduleId;
        private String name;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public long getModuleId() {
            return moduleId;
        }

        public String getName() {
            return name;
        }


    }

    /**
     * IndexAd keeps only img and url and has no setters.
     */
    public static class IndexAd {

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }


    }

    public static class BigBar {

        private String img;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public long getModuleId() {
            return moduleId;
        }

        public String getName() {
            return name;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setModuleId(long moduleId) {
            this.moduleId = moduleId;
        }

        public void setName(String name) {
            this.name = name;
        }


        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private String title;
        private String url;
        private long moduleId;
        private String name;

    }

    public static class Toolbar {

        private String img;
        private String title;
        private String url;
        private long moduleId;
        private String name;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public long getModuleId() {
            return moduleId;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * HotProducts is one module with three levels: the module's own display fields, then
     * hotProductLists as typed groups, then each group's product beans. setName is its only
     * setter.
     */
    public static class HotProducts {

        private String img;
        private String url;
        private long moduleId;
        private String name;
        private String title;
        private List<HotProductLists> hotProductLists;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public long getModuleId() {
            return moduleId;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public List<HotProductLists> getHotProductLists() {
            return hotProductLists;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Each group pairs a type name and a first type id, both strings, with the products filed
         * under that type.
         */
        public static class HotProductLists {

            private String typeName;
            private String firstTypeId;
            private List<HotProductBean> hotProducts;

            public String getTypeName() {
                return typeName;
            }

            public String getFirstTypeId() {
                return firstTypeId;
            }

            public List<HotProductBean> getHotProducts() {
                return hotProducts;
            }

            public static class HotProductBean {

                private String id;
                private String orderNum;
                private String productCode;
                private String productName;
                private String productDescription;
                private String cardImageUrl;
                private String listImageUrl;
                private double actCommission;
                private String url;
                /**
                 * Here max is a double while min and commission are Strings, so comparing min with
                 * max needs min parsed first. The same names have different types in
                 * HotProductItem.
                 */
                private double max;
                private String commission;
                /**
                 * titleTypePosition is public, has no accessor, and no method here sets it, so it
                 * stays 0 unless outside code assigns it.
                 */
                public int    titleTypePosition;
                private String insureCost;
                private String min;
                private String commissionNum;

                public String getId() {
                    return id;
                }

                public String getOrderNum() {
                    return orderNum;
                }

                public String getProductCode() {
                    return productCode;
                }

                public String getProductName() {
                    return productName;
                }

                public String getProductDescription() {
                    return productDescription;
                }

                public String getCardImageUrl() {
                    return cardImageUrl;
                }

                public String getListImageUrl() {
                    return listImageUrl;
                }

                public double getActCommission() {
                    return actCommission;
                }

                public String getUrl() {
                    return url;
                }

                public double getMax() {
                    return max;
                }

                public String getCommission() {
                    return commission;
                }

                public String getInsureCost() {
                    return insureCost;
                }

                public String getMin() {
                    return min;
                }

                public String getCommissionNum() {
                    return commissionNum;
                }
            }
        }
    }

    /**
     * PopularProducts has the same module fields as HotProducts but one level less: its beans sit
     * directly in the module rather than inside typed groups.
     */
    public static class PopularProducts {

        private String img;
        private String url;
        private long moduleId;
        private String name;
        private String title;
        private List<PopularProductBean> popularProducts;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public long getModuleId() {
            return moduleId;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public List<PopularProductBean> getPopularProducts() {
            return popularProducts;
        }

        /**
         * PopularProductBean has the same first ten fields, with the same types, as
         * HotProductBean. It lacks commission, insureCost, min, commissionNum and
         * titleTypePosition.
         */
        public static class PopularProductBean {

            private String id;
            private String orderNum;
            private String productCode;
            private String productName;
            private String productDescription;
            private String cardImageUrl;
            private String listImageUrl;
            private double actCommission;
            private String url;
            private double max;

            public String getId() {
                return id;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public String getProductCode() {
                return productCode;
            }

            public String getProductName() {
                return productName;
            }

            public String getProductDescription() {
                return productDescription;
            }

            public String getCardImageUrl() {
                return cardImageUrl;
            }

            public String getListImageUrl() {
                return listImageUrl;
            }

            public double getActCommission() {
                return actCommission;
            }

            public String getUrl() {
                return url;
            }

            public double getMax() {
                return max;
            }
        }
    }

    /**
     * ProductPosterList follows the same module shape, with its beans held in productPosterList.
     */
    public static class ProductPosterList {

        private String img;
        private String url;
        private long moduleId;
        private String name;
        private String title;
        private List<ProductPosterListBean> productPosterList;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public long getModuleId() {
            return moduleId;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public List<ProductPosterListBean> getProductPosterList() {
            return productPosterList;
        }

        public static class ProductPosterListBean {

            private String id;
            private String typeId;
            private String name;
            private String productId;
            private String copywriting;
            private String url;
            private String posterUrl;
            private String img;
            /**
             * Every poster bean field is a String, including orderNum, delFlag and the two time
             * fields; none is parsed here, so ordering or filtering on them needs conversion by
             * the caller.
             */
            private String orderNum;
            private String remark_;
            private String delFlag;
            private String createTime;
            private String updateTime;

            public String getId() {
                return id;
            }

            public String getTypeId() {
                return typeId;
            }

            public String getName() {
                return name;
            }

            public String getProductId() {
                return productId;
            }

            public String getCopywriting() {
                return copywriting;
            }

            public String getUrl() {
                return url;
            }

            public String getPosterUrl() {
                return posterUrl;
            }

            public String getImg() {
                return img;
            }

            public String getOrderNum() {
                return orderNum;
            }

            public String getRemark_() {
                return remark_;
            }

            public String getDelFlag() {
                return delFlag;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getUpdateTime() {
                return updateTime;
            }
        }
    }


    /**
     * Product and HotProducts2 only wrap lists through public fields. newHotProduct reaches
     * HotProductItem records by going through HotProducts2.productBaseWechatVO and then
     * Product.records.
     */
    public static class Product {
        public List<HotProductItem> records;
    }

    public static class HotProducts2 {
        public Product productBaseWechatVO;

    }

    /**
     * HotProductItem has no setters. tags is a public List<String> with no accessor, while tagList
     * holds structured TagBean entries; the two are separate lists, and neither is derived from
     * the other here.
     */
    public static class HotProductItem {

        private String    productCode;
        private int       supportApp;
        private String    min;
        private String    max;
        private String    imageUrl;
        private String    url;
        private String    productName;
        private String    companyName;
        private String    materialName;
        private String    materialUrl;
        private String    noticeMsg;
        private String    tips;
        /**
         * commissionNum is an int here but a String in HotProductBean, and min and max are both
         * Strings here, so code moving values between the two product types must convert them.
         */
        private int       commissionNum;
        public  List<String> tags;
        private String    productDescription;
        private String    pLabelTextColor;
        private String    pLabelColor;
        private String    insureCost;
        private String    productLabel;
        private String    titleLabel;
        private List<TagBean> tagList;

        /**
         * TagBean exposes its fields publicly; type is a primitive int and reads 0 when unset.
         */
        public static class TagBean {

            public String tagsUrl;
            public String tagsDesc;
            public String size;
            public int type;

        }

        public int getCommissionNum() {
            return commissionNum;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getInsureCost() {
            return insureCost;
        }

        public String getMaterialName() {
            return materialName;
        }

        public String getMaterialUrl() {
            return materialUrl;
        }

        public String getMax() {
            return max;
        }

        public String getMin() {
            return min;
        }

        public String getNoticeMsg() {
            return noticeMsg;
        }

        public String getPLabelColor() {
            return pLabelColor;
        }

        public String getPLabelTextColor() {
            return pLabelTextColor;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getProductDescription() {
            return productDescription;
        }

        public String getProductLabel() {
            return productLabel;
        }

        public String getProductName() {
            return productName;
        }

        public int getSupportApp() {
            return supportApp;
        }

        public List<TagBean> getTagList() {
            return tagList;
        }

        public String getTips() {
            return tips;
        }

        public String getTitleLabel() {
            return titleLabel;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Returns null when newHotProduct is null or empty, or when its first wrapper has no
     * productBaseWechatVO. Otherwise it returns that wrapper's records as they are, which may
     * themselves be null or empty. For example, with two wrappers in the list, only the first
     * wrapper's records are returned and the second is never read.
     */
    public List<HotProductItem> getProduct2() {
        if (newHotProduct != null && newHotProduct.size() > 0 && newHotProduct.get(0).productBaseWechatVO != null) { //一楼
            return newHotProduct.get(0).productBaseWechatVO.records;
        }
        return null;
    }

    /**
     * Returns null when hotProducts is null or empty. Otherwise it returns module 0's
     * hotProductLists, which may itself be null or empty; with three modules present, modules 1
     * and 2 are ignored.
     */
    public List<HotProducts.HotProductLists> getHotProducts2() {
        //只支持一个楼层，获取第一个数据楼
        if (hotProducts != null && hotProducts.size() > 0) {
            return hotProducts.get(0).getHotProductLists();
        }

        return null;
    }
}
