/*
 * Handles the answer to the delete-holding confirmation: only the delete outcome does anything,
 * passing the owning options callback's symbol to that callback's fragment; create and rename
 * events are ignored.
 */
package app.portfolio;

import app.dialog.TradeDialogs;

class DeleteScripCallback implements TradeDialogs.PortfolioListener {

        final ScripOptionsCallback outer;

        DeleteScripCallback(ScripOptionsCallback outer) {

            this.outer = outer;
        }

        @Override
        public void onCreate(int index, String folioName) {

        }

        @Override
        public void onRename(String folioName) {

        }

        @Override
        public void onDelete() {
            // Symbol and fragment are read from the options callback that opened the dialog, so
            // the removal targets the holding whose menu was opened.
            outer.fragment.deleteScrip(outer.scripSymbol);

        }
    }
