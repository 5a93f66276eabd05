/*
 * Shows a row of page links for a paged list and keeps the current page, page size and item count
 * consistent with each other. Each setter clamps its input, calls navigateReBuild to replace every
 * label in the row, and then tells the registered RmaNavigatePanelLintener, passing the previous
 * value. Pressing a numbered label calls setCurPage with the page stored in that label's "numb"
 * client property, which starts the same cycle again. getMaxPageNum derives the page count from
 * itemsCount and pageSize, and every clamp is checked against it.
 */
package ru.torteza.rma;

import info.clearthought.layout.TableLayout;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import rmai18n.LocBundle;

/**
 * Page navigation: the current page, neighbouring page links on both sides,
 * and links to the first and last pages.
 */

public class RmaNavigatePanel extends JPanel {

    /**
     * Items per page; starts at 30, and setPageSize stores at least 1, so the divisions in
     * getMaxPageNum never divide by zero.
     */
    private int pageSize;
    /**
     * One-based page number, kept between 1 and getMaxPageNum() by setCurPage and setPageSize.
     */
    private int curPage;
    /**
     * Stays 0 until setItemsCount is first called, which then stores at least 1.
     */
    private int itemsCount;
    private RmaNavigatePanelLintener navListener;
    private JButton goFirst;
    private JButton goLast;
    /**
     * Kept so that navigateReBuild can replace the column sizes on each rebuild.
     */
    private TableLayout layout;

    public RmaNavigatePanel() {
        initComponents();
        // Replaces the GroupLayout set in initComponents: no columns yet and a single row 20
        // pixels high; navigateReBuild supplies the columns.
        layout = new TableLayout(new double[0], new double[] { 20 });
        setLayout(layout);
        curPage = 1;
        pageSize = 30;

        goFirst = new JButton("<<");
        goFirst.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                setCurPage(1);
            }
        });

        goLast = new JButton(">>");
        goLast.addActionListener(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Passing the maximum page goes through the same clamp and notification as a label
                // press.
                setCurPage(getMaxPageNum());
            }
        });

        // Builds the first row: with itemsCount 0 the maximum page is 1, so only the caption and
        // page 1 appear.
        navigateReBuild();
    }

    private void initComponents() {
        setName("Form"); // NOI18N

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 480, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 34, Short.MAX_VALUE)
        );
    }

    /**
     * @return the curPage
     */
    public int getCurPage() {
        return curPage;
    }

    /**
     * Zero-based index of the first item on the current page: page 3 with 30 per page gives (3 -
     * 1) * 30 = 60.
     */
    public int getCurStartNumber() {
        return (getCurPage() - 1) * getPageSize();
    }

    /**
     * @return the itemsCount
     */
    public int getItemsCount() {
        return itemsCount;
    }

    /**
     * @return the navListener
     */
    public RmaNavigatePanelLintener getNavListener() {
        return navListener;
    }

    /**
     * @return the pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    /**
     * @param curPage
     *                the curPage to set
     */
    public void setCurPage(int curPage) {
        // Kept so the listener can compare the old page with the new one.
        int prevVal = this.curPage;
        int maxPages = getMaxPageNum();
        // Out-of-range requests are clamped rather than rejected: with 4 pages, 9 becomes 4, and 0
        // or -5 become 1.
        if (curPage >= 1 && curPage <= maxPages) {
            this.curPage = curPage;
        } else if (curPage < 1) {
            this.curPage = 1;
        } else if (curPage > maxPages) {
            this.curPage = maxPages;
        }

        // Rebuilds and notifies even when the value is unchanged, such as setCurPage(1) while
        // already on page 1.
        navigateReBuild();
        if (navListener != null) {
            navListener.curPageChange(prevVal);
            navListener.navigateAnyChange();
        }
    }

    /**
     * @param itemsCount
     *                the itemsCount to set
     */
    public void setItemsCount(int itemsCount) {
        int prevVal = this.itemsCount;
        // Zero or negative counts are stored as 1, so an empty list still shows one page.
        this.itemsCount = itemsCount > 0 ? itemsCount : 1;
        navigateReBuild();
        if (navListener != null) {
            navListener.itemsCountChange(prevVal);
            navListener.navigateAnyChange();
        }
        // Resets to page 1 after every count change; this call rebuilds the row again and fires
        // curPageChange and a second navigateAnyChange.
        setCurPage(1);
    }

    /**
     * @param navListener
     *                the navListener to set
     */
    public void setNavListener(RmaNavigatePanelLintener navListener) {
        this.navListener = navListener;
    }

    /**
     * @param pageSize
     *                the pageSize to set
     */
    public void setPageSize(int pageSize) {
        int prevVal = this.pageSize;
        // Zero or negative sizes are stored as 1.
        this.pageSize = pageSize > 0 ? pageSize : 1;
        // Pulls curPage back directly, without setCurPage, so only pageSizeChange and
        // navigateAnyChange fire: 100 items on page 4 at size 30, then size 50, gives 2 pages and
        // curPage 2.
        if (this.curPage > getMaxPageNum()) {
            this.curPage = getMaxPageNum();
        }
        navigateReBuild();
        if (navListener != null) {
            navListener.pageSizeChange(prevVal);
            navListener.navigateAnyChange();
        }
    }

    /**
     * Replaces every child with a fresh row: the "page" caption, then page 1, a few neighbours on
     * each side of the current page, the current page itself, and the last page. Earlier pages are
     * inserted at the front of coms and later ones appended, so the list stays in ascending order.
     */
    private void navigateReBuild() {
        ArrayList<JComponent> coms = new ArrayList<JComponent>();

        // One listener instance is shared by all labels created in this pass.
        NavigateLabelMauseListener listener = new NavigateLabelMauseListener();

        // The current page is black and has no "numb" property, so pressing it does nothing.
        JLabel cur = new JLabel("<html><font color='black'>" + getCurPage()
                + "</font></html>");
        cur.addMouseListener(listener);
        coms.add(cur);

        int max = getMaxPageNum();

        // Each pass adds page cur+i+1 after and cur-i-1 before, but only pages strictly between 1
        // and max, because the first and last pages are added separately below.
        for (int i = 0; i < 7; i++) {
            if (max - getCurPage() > i
                    && (getCurPage() + (i + 1)) != 1
                    && (getCurPage() + (i + 1)) != max) {
                JLabel lab = new JLabel("<html><font color='blue' size=3><u>"
                        + (getCurPage() + (i + 1)) + "</u></font></html>");
                lab.putClientProperty("numb", new Integer(getCurPage() + (i + 1)));
                lab.setCursor(new Cursor(Cursor.HAND_CURSOR));
                lab.addMouseListener(listener);

                coms.add(lab);
            }
            if (getCurPage() - i > 1
                    && (getCurPage() - (i + 1)) != 1
                    && (getCurPage() - (i + 1)) != max) {
                JLabel lab = new JLabel("<html><font color='blue' size=3><u>"
                        + (getCurPage() - (i + 1)) + "</u></font></html>");
                lab.putClientProperty("numb", new Integer(getCurPage() - (i + 1)));
                lab.setCursor(new Cursor(Cursor.HAND_CURSOR));
                lab.addMouseListener(listener);

                coms.add(0, lab);
            }
            // Stops once the list holds the current page plus six neighbours, or seven when the
            // current page is itself the first or last. With 20 pages on page 10 the final row
            // reads 1 7 8 9 10 11 12 13 20; on page 1 it reads 1 to 8, then 20.
            if ((getCurPage() != 1 && getCurPage() != max)
                    ? coms.size() > 6 : coms.size() > 7) {
                break;
            }
        }

        // Page 1 gets its own link whenever it is not current; the loop never adds it.
        if (getCurPage() != 1) {
            JLabel lab = new JLabel("<html><font color='blue' size=3><u>1</u></font></html>");
            lab.putClientProperty("numb", new Integer(1));
            lab.setCursor(new Cursor(Cursor.HAND_CURSOR));
            lab.addMouseListener(listener);

            coms.add(0, lab);
        }

        // The last page gets a link unless there is only one page or it is the current one.
        if (max != 1 && max != getCurPage()) {
            JLabel lab = new JLabel("<html><font color='blue' size=3><u>" + max + "</u></font></html>");
            lab.putClientProperty("numb", new Integer(max));
            lab.setCursor(new Cursor(Cursor.HAND_CURSOR));
            lab.addMouseListener(listener);

            coms.add(lab);
        }

        // Column 0 fills the spare width, so the row sits at the right; column 1 is 70 pixels for
        // the caption; each label then gets a 5-pixel gap column followed by a -2 column, which
        // TableLayout sizes to the preferred size. Three labels give 2 + 6 = 8 columns.
        double[] size = new double[2 + 2 * coms.size()];
        size[0] = TableLayout.FILL;
        size[1] = 70;
        for (int i = 2; i < size.length; i++) {
            // This extra increment plus the loop's own makes i step by two, filling gap and label
            // columns in pairs.
            size[i++] = 5;
            size[i] = -2;
        }

        // Clears the previous row, caption included, before the new labels are added.
        removeAll();
        JLabel pg = new JLabel(LocBundle.getMessage("rma.navigate.page"));
        add(pg, "1,0");
        layout.setColumn(size);

        for (int i = 0; i < coms.size(); i++) {
            // Label i goes into odd column 2*(i+1)+1, that is 3, 5, 7 and so on, right after its
            // gap column.
            add(coms.get(i), "" + (2 * (i + 1) + 1) + ",0");
        }
        // Lays the panel out again so the new columns and labels take effect.
        validate();
    }

    /**
     * Moves to the page held in the source button's "numb" property and reselects a toggle button
     * after the change; buttons without the property are ignored.
     */
    private class NavigateButtonActionListener implements ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            if (e.getSource() instanceof JToggleButton) {
                JToggleButton but = (JToggleButton) e.getSource();
                Integer page = (Integer) but.getClientProperty("numb");
                if (page == null) {
                    return;
                }
                setCurPage(page);
                but.setSelected(true);
            } else if (e.getSource() instanceof JButton) {
                JButton but = (JButton) e.getSource();
                Integer page = (Integer) but.getClientProperty("numb");
                if (page == null) {
                    return;
                }
                setCurPage(page);
            }
        }
    }

    /**
     * Acts on mousePressed rather than mouseClicked, so the page changes as soon as the button
     * goes down; labels without a "numb" property, such as the current page, are ignored. Every
     * other method here does nothing.
     */
    private class NavigateLabelMauseListener implements MouseListener {
        public void actionPerformed(ActionEvent e) {
        }

        public void mouseClicked(MouseEvent e) {
        }

        public void mousePressed(MouseEvent e) {
            if (e.getSource() instanceof JLabel) {
                JLabel lab = (JLabel) e.getSource();
                Integer page = (Integer) lab.getClientProperty("numb");
                if (page == null) {
                    return;
                }
                setCurPage(page);
            }
        }

        public void mouseReleased(MouseEvent e) {
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }
    }

    /**
     * Ceiling division of itemsCount by pageSize, with at least one page: 60 items at 30 per page
     * give 2, 61 give 3, and 0 items give 1.
     */
    public int getMaxPageNum() {
        if (getItemsCount() == 0) {
            return 1;
        } else {
            return getItemsCount() % getPageSize() == 0 ? getItemsCount()
                    / getPageSize() : getItemsCount() / getPageSize() + 1;
        }
    }

}
