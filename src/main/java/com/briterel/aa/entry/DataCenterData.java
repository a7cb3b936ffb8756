/*
 * Holds one dashboard snapshot made of four separate boards: income, orders, resource users and
 * visitors. Each board is a nested static bean of String fields with plain getters and setters and
 * no logic or validation. A DataCenterData instance keeps one reference per board, and each starts
 * null until its setter is called, so readers must null-check each board and each value inside it.
 * Only IncomeBoardBean nests further, holding two lists of name/x/y points. No method depends on
 * another, so setters may be called in any order and repeated calls simply replace the earlier
 * reference.
 */
package com.briterel.aa.entry;

import java.util.List;

public class DataCenterData {

    /**
     * Nothing builds a default board, so a board that was never passed to its setter is returned
     * as null by its getter.
     */
    private IncomeBoardBean incomeBoard;
    private OrderBoardBean orderBoard;
    private ResourceUserBoardBean resourceUserBoard;
    private VisitorBoardBean visitorBoard;

    /**
     * Each getter returns the stored board itself, so changes made through the returned object are
     * seen by every holder of this DataCenterData.
     */
    public IncomeBoardBean getIncomeBoard() {
        return incomeBoard;
    }

    public OrderBoardBean getOrderBoard() {
        return orderBoard;
    }

    public ResourceUserBoardBean getResourceUserBoard() {
        return resourceUserBoard;
    }

    public VisitorBoardBean getVisitorBoard() {
        return visitorBoard;
    }

    /**
     * Each setter stores the caller's reference without checking it; passing null clears that
     * board, and a later change to the passed board shows through here.
     */
    public void setIncomeBoard(IncomeBoardBean incomeBoard) {
        this.incomeBoard = incomeBoard;
    }

    public void setOrderBoard(OrderBoardBean orderBoard) {
        this.orderBoard = orderBoard;
    }

    public void setResourceUserBoard(ResourceUserBoardBean resourceUserBoard) {
        this.resourceUserBoard = resourceUserBoard;
    }

    public void setVisitorBoard(VisitorBoardBean visitorBoard) {
        this.visitorBoard = visitorBoard;
    }

    /**
     * Every visitor count and trend is held as text, so a caller that compares or adds them must
     * parse first, and a null or non-numeric string fails at that parse rather than here. This
     * board has a waitVisitor count but, unlike the other boards, no matching wait trend.
     */
    public static class VisitorBoardBean {

        private String userName;
        /**
         * startTime and endTime are free text; no format is enforced and nothing checks that the
         * start comes before the end.
         */
        private String startTime;
        private String endTime;
        private String addVisitor;
        private String addTrend;
        private String totalVisitor;
        private String totalTrend;
        private String waitVisitor;
        private String icon;

        public String getUserName() {
            return userName;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getAddVisitor() {
            return addVisitor;
        }

        public String getAddTrend() {
            return addTrend;
        }

        public String getTotalVisitor() {
            return totalVisitor;
        }

        public String getTotalTrend() {
            return totalTrend;
        }

        public String getWaitVisitor() {
            return waitVisitor;
        }

        public String getIcon() {
            return icon;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setAddVisitor(String addVisitor) {
            this.addVisitor = addVisitor;
        }

        public void setAddTrend(String addTrend) {
            this.addTrend = addTrend;
        }

        public void setTotalVisitor(String totalVisitor) {
            this.totalVisitor = totalVisitor;
        }

        public void setTotalTrend(String totalTrend) {
            this.totalTrend = totalTrend;
        }

        public void setWaitVisitor(String waitVisitor) {
            this.waitVisitor = waitVisitor;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }

    /**
     * Same count-and-trend shape as OrderBoardBean but without fail and refund figures. It has
     * both totalTrend and a separate trend field, and nothing here ties the two together or keeps
     * them consistent.
     */
    public static class ResourceUserBoardBean {

        private String userName;
        private String icon;
        private String startTime;
        private String endTime;
        /**
         * Each count field is paired with the trend field that follows it (totalNum with
         * totalTrend, successNum with successTrend, waitNum with waitTrend), all stored as
         * strings.
         */
        private String totalNum;
        private String totalTrend;
        private String trend;
        private String successNum;
        private String successTrend;
        private String waitNum;
        private String waitTrend;

        public String getUserName() {
            return userName;
        }

        public String getIcon() {
            return icon;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getTotalTrend() {
            return totalTrend;
        }

        public String getTrend() {
            return trend;
        }

        public String getSuccessNum() {
            return successNum;
        }

        public String getSuccessTrend() {
            return successTrend;
        }

        public String getWaitNum() {
            return waitNum;
        }

        public String getWaitTrend() {
            return waitTrend;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public void setTotalTrend(String totalTrend) {
            this.totalTrend = totalTrend;
        }

        public void setTrend(String trend) {
            this.trend = trend;
        }

        public void setSuccessNum(String successNum) {
            this.successNum = successNum;
        }

        public void setSuccessTrend(String successTrend) {
            this.successTrend = successTrend;
        }

        public void setWaitNum(String waitNum) {
            this.waitNum = waitNum;
        }

        public void setWaitTrend(String waitTrend) {
            this.waitTrend = waitTrend;
        }
    }

    /**
     * Splits an order total into success, wait, fail and refund counts, each paired with its own
     * trend string. Nothing checks that the parts add up to totalNum: totalNum "10" with
     * successNum "7", waitNum "2" and failNum "1" is accepted, and so is any inconsistent set.
     */
    public static class OrderBoardBean {

        private String userName;
        private String icon;
        private String startTime;
        private String endTime;
        /**
         * Because counts are strings, comparing them as text gives text order, so "9" sorts after
         * "10"; parse before comparing or sorting.
         */
        private String totalNum;
        private String totalTrend;
        private String successNum;
        private String successTrend;
        private String waitNum;
        private String waitTrend;
        private String failNum;
        private String failTrend;
        private String refundNum;
        private String refundTrend;

        public String getUserName() {
            return userName;
        }

        public String getIcon() {
            return icon;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getTotalNum() {
            return totalNum;
        }

        public String getTotalTrend() {
            return totalTrend;
        }

        public String getSuccessNum() {
            return successNum;
        }

        public String getSuccessTrend() {
            return successTrend;
        }

        public String getWaitNum() {
            return waitNum;
        }

        public String getWaitTrend() {
            return waitTrend;
        }

        public String getFailNum() {
            return failNum;
        }

        public String getFailTrend() {
            return failTrend;
        }

        public String getRefundNum() {
            return refundNum;
        }

        public String getRefundTrend() {
            return refundTrend;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setTotalNum(String totalNum) {
            this.totalNum = totalNum;
        }

        public void setTotalTrend(String totalTrend) {
            this.totalTrend = totalTrend;
        }

        public void setSuccessNum(String successNum) {
            this.successNum = successNum;
        }

        public void setSuccessTrend(String successTrend) {
            this.successTrend = successTrend;
        }

        public void setWaitNum(String waitNum) {
            this.waitNum = waitNum;
        }

        public void setWaitTrend(String waitTrend) {
            this.waitTrend = waitTrend;
        }

        public void setFailNum(String failNum) {
            this.failNum = failNum;
        }

        public void setFailTrend(String failTrend) {
            this.failTrend = failTrend;
        }

        public void setRefundNum(String refundNum) {
            this.refundNum = refundNum;
        }

        public void setRefundTrend(String refundTrend) {
            this.refundTrend = refundTrend;
        }
    }

    /**
     * Combines scalar income figures with two point series, currentList and expectList, that a
     * caller can plot side by side. The scalars and the series are set independently, so nothing
     * keeps currentIncome in step with the points in currentList.
     */
    public static class IncomeBoardBean {

        private String userName;
        private String icon;
        private String startTime;
        private String endTime;
        /**
         * currentIncome, expectIncome, trend and rate are plain strings with no unit or format
         * enforced here.
         */
        private String currentIncome;
        private String expectIncome;
        private String trend;
        private String rate;
        /**
         * Either list may be null or empty; the setters store the caller's list itself, so later
         * changes the caller makes to that list show through the getters.
         */
        private List<CurrentListBean> currentList;
        private List<ExpectListBean> expectList;

        public String getUserName() {
            return userName;
        }

        public String getIcon() {
            return icon;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getCurrentIncome() {
            return currentIncome;
        }

        public String getExpectIncome() {
            return expectIncome;
        }

        public String getTrend() {
            return trend;
        }

        public String getRate() {
            return rate;
        }

        /**
         * Returns the stored list rather than a copy, so adding or removing points through it
         * changes this board.
         */
        public List<CurrentListBean> getCurrentList() {
            return currentList;
        }

        public List<ExpectListBean> getExpectList() {
            return expectList;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setCurrentIncome(String currentIncome) {
            this.currentIncome = currentIncome;
        }

        public void setExpectIncome(String expectIncome) {
            this.expectIncome = expectIncome;
        }

        public void setTrend(String trend) {
            this.trend = trend;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        /**
         * A null argument is stored as is, so getCurrentList then returns null rather than an
         * empty list.
         */
        public void setCurrentList(List<CurrentListBean> currentList) {
            this.currentList = currentList;
        }

        public void setExpectList(List<ExpectListBean> expectList) {
            this.expectList = expectList;
        }

        /**
         * One point of the current series, with name, x and y all held as strings. It has the same
         * three fields as ExpectListBean but is a separate type, so a List<CurrentListBean> cannot
         * be passed where a List<ExpectListBean> is expected even though the shapes match.
         */
        public static class CurrentListBean {

            private String name;
            /**
             * x and y are kept as text; plotting code must parse them and decide what to do with
             * null or non-numeric values.
             */
            private String x;
            private String y;

            public String getName() {
                return name;
            }

            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setX(String x) {
                this.x = x;
            }

            public void setY(String y) {
                this.y = y;
            }
        }

        /**
         * One point of the expected series, a field-for-field mirror of CurrentListBean kept as
         * its own type.
         */
        public static class ExpectListBean {

            private String name;
            /**
             * As in CurrentListBean, x and y are strings and carry no parsing or range check.
             */
            private String x;
            private String y;

            public String getName() {
                return name;
            }

            public String getX() {
                return x;
            }

            public String getY() {
                return y;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setX(String x) {
                this.x = x;
            }

            public void setY(String y) {
                this.y = y;
            }
        }
    }
}
