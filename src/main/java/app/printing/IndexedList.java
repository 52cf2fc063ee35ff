/*
 * Keeps an ordered list of indexed items whose indexes skip the value 4, and can later merge equal
 * items. addItem assigns the indexes and getItem maps an index back to a list position. compact
 * folds items after the first four onto earlier equal ones, renumbers the survivors and returns
 * the old-to-new index table. accept walks the current list in order.
 */
package app.printing;

import java.util.ArrayList;
import java.util.Iterator;

import app.output.ItemVisitor;
import logging.Preconditions;

public abstract class IndexedList {

    private ArrayList items;

    //	-----------------------------------------------------------

    public IndexedList() {

        super();
        items = new ArrayList();
    }

    //	-----------------------------------------------------------

    public void addItem(IndexedItem item) {

        // Items that already report an index are not added.
        if (!item.isIndexed()) {

            int n = items.size();

            //	Position 4 is never handed out
            item.setIndex(n >= 4 ? n + 1 : n);

            items.add(item);
        }
    }

    //	-----------------------------------------------------------

    public IndexedItem getItem(int trimmedIndex) {

        // Reverses addItem's numbering for indexes above 4: index 6 sits at list position 5.
        int index = trimmedIndex > 4 ? trimmedIndex - 1 : trimmedIndex;

        return (IndexedItem) items.get(index);
    }

    //	-----------------------------------------------------------

    IntTable compact() {

        // Needs at least four items. The table is one slot longer than the list because the last
        // item's index is its position plus one, so seven items reach index 7.
        IntTable trimMap = new IntTable(items.size() + 1);

        //	The first 4 entries keep their positions

        ArrayList list = new ArrayList();

        for (int i = 0; i < 4; ++i) {

            IndexedItem item = (IndexedItem) items.get(i);

            list.add(item);

            trimMap.set(item.getIndex(), item.getIndex());
        }

        int compactCount = 0;

        //	Map duplicates onto the entries already kept

        for (int i = 4; i < items.size(); ++i) {

            // Example: with indexes 0,1,2,3,5,6,7 where 6 equals 5, index 6 maps to 5 and the
            // count becomes 1, then 7 maps to 6.
            IndexedItem first = (IndexedItem) items.get(i);
            boolean keep = true;

            for (Iterator it = list.iterator(); it.hasNext() && keep;) {

                IndexedItem second = (IndexedItem) it.next();

                if (first.equals(second)) {

                    keep = false;
                    trimMap.set(first.getIndex(), trimMap.get(second.getIndex()));
                    ++compactCount;
                }
            }
            if (keep) {

                list.add(first);

                int newIndex = first.getIndex() - compactCount;

                Preconditions.require(newIndex > 4);

                trimMap.set(first.getIndex(), newIndex);
            }
        }

        //	Re-index everything

        for (Iterator it = list.iterator(); it.hasNext();) {

            IndexedItem item = (IndexedItem) it.next();

            item.setIndex(trimMap.get(item.getIndex()));
        }
        //	Finally, use the new list instead of the original one

        items = list;

        return trimMap;
    }

    //	-----------------------------------------------------------

    public void accept(ItemVisitor visitor) {

        for (Iterator it = items.iterator(); it.hasNext();) {
            IndexedItem item = (IndexedItem) it.next();
            visitor.visit(item);
        }
    }
}
//	-----------------------------------------------------------
