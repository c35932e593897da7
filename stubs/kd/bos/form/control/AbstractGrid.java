// Stand-in for the platform's grid control and the filter state it keeps.
package kd.bos.form.control;

public abstract class AbstractGrid {
    private final GridState entryState = new GridState();

    public GridState getEntryState() {
        return entryState;
    }

    public static class GridState {
        private String oldCondition;
        private String itemFieldCondition;

        public String getOldCondition() {
            return oldCondition;
        }

        public void setOldCondition(String oldCondition) {
            this.oldCondition = oldCondition;
        }

        public String getItemFieldCondition() {
            return itemFieldCondition;
        }

        public void setItemFieldCondition(String itemFieldCondition) {
            this.itemFieldCondition = itemFieldCondition;
        }
    }
}
