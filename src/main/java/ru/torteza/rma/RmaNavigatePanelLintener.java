/*
 * Callbacks RmaNavigatePanel fires after its page, item count or page size changes.
 */
package ru.torteza.rma;

public interface RmaNavigatePanelLintener {
    public void curPageChange(int prevPage);

    public void itemsCountChange(int prevCount);

    public void pageSizeChange(int prevSize);

    public void navigateAnyChange();
}
