package org.fourthline.cling.support.model;

/**
 * Stand-in for Cling's SortCriterion (org.fourthline.cling): "+dc:title" or "-dc:title".
 */
public class SortCriterion {

    private final boolean ascending;
    private final String propertyName;

    public SortCriterion(boolean ascending, String propertyName) {
        this.ascending = ascending;
        this.propertyName = propertyName;
    }

    @Override
    public String toString() {
        return (ascending ? "+" : "-") + propertyName;
    }

    public static String toString(SortCriterion[] criteria) {
        StringBuilder sb = new StringBuilder();
        if (criteria != null) {
            for (SortCriterion criterion : criteria) {
                sb.append(sb.length() > 0 ? "," : "").append(criterion);
            }
        }
        return sb.toString();
    }
}
