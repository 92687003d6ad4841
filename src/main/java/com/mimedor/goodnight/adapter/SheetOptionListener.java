package com.mimedor.goodnight.adapter;

import com.mimedor.goodnight.widget.ActionSheetListener;

class SheetOptionListener implements ActionSheetListener {

   /**
    * With currentMenu 0, items 0 to 2 are reports. With currentMenu 1, item 0 is delete and items
    * 1 to 3 map to reports 0 to 2.
    */
   SheetOptionListener(BaseViewHolder baseViewHolder) {
      this.holder = baseViewHolder;
      reportOnlyMenu = 0;
      deleteAndReportMenu = 1;
      currentMenu = 0;
   }

   final BaseViewHolder holder;
   public int reportOnlyMenu;

   public int deleteAndReportMenu;

   private int currentMenu;

   /**
    * deleteAndReportMenu selects the four-item menu and reportOnlyMenu the three-item one. Other
    * values are ignored.
    */
   public void markSelected(int menu) {
      if (menu == deleteAndReportMenu) {
         this.currentMenu = 1;
      } else if (menu == reportOnlyMenu) {
         this.currentMenu = 0;
      }
   }

   @Override public void onOptionSelected(int index) {
      if (currentMenu == 0) {
         switch (index) {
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
         switch (index) {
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
