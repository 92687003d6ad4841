package com.mimedor.goodnight.adapter;

import com.mimedor.goodnight.widget.ActionSheetListener;

class SheetOptionListener implements ActionSheetListener {

   /**
    * With selected 0, items 0 to 2 are reports. With selected 1, item 0 is delete and items 1 to 3
    * map to reports 0 to 2.
    */
   SheetOptionListener(BaseViewHolder baseViewHolder) {
      this.holder = baseViewHolder;
      firstIndex = 0;
      secondIndex = 1;
      selected = 0;
   }

   final BaseViewHolder holder;
   public int firstIndex;

   public int secondIndex;

   private int selected;

   /**
    * secondIndex selects the four-item menu and firstIndex the three-item one. Unknown option
    * indexes are ignored.
    */
   public void markSelected(int selected) {
      if (selected == secondIndex) {
         this.selected = 1;
      } else if (selected == firstIndex) {
         this.selected = 0;
      }
   }

   @Override public void onOptionSelected(int i) {
      if (selected == 0) {
         switch (i) {
            case 0:
               holder.reportShow(0);
               break;
            case 1:
               holder.reportShow(1);
               break;
            case 2:
               holder.reportShow(2);
               break;
         }
      } else {
         switch (i) {
            case 0:
               holder.confirmDelete();
               break;
            case 1:
               holder.reportShow(0);
               break;
            case 2:
               holder.reportShow(1);
               break;
            case 3:
               holder.reportShow(2);
               break;
         }
      }
   }
}
