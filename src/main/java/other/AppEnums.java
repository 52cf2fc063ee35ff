/*
 * Groups the app's enumerations in one holder class, along with a static flavor field that starts
 * as Ads. Two enums carry a string per constant, read through a getter. ActivityId and ScopeType
 * build preference key prefixes, the first from the constant's name and the second from fixed
 * text.
 */
package other;

/**
 * The app's enumerations. Ordinals of ActivityId, RequestCode, ShortcutKey, PermissionType and
 * FileExtension are stored or passed as request codes and extras, so new constants go at the end.
 */
public class AppEnums {

    /** The free build. */
    public static BuildFlavor flavor = BuildFlavor.Ads;

    /**
     * flavor is a public static, so any code can read or reassign it while the app runs.
     */
    public enum BuildFlavor {Ads, Mercenary, forTurkiye}

    /**
     * Screen ids: the preference folder and the scope of shortcuts. A missing stored ordinal
     * reads as 0, so All comes first.
     */
    public enum ActivityId {
        /**
         * Removing a constant shifts every later ordinal, not just adding one. For example,
         * dropping ActAccount_sc would turn the stored 3 from ActAccountList into
         * ActAccountListSelect.
         */
        All, ActAccount, ActAccount_sc, ActAccountList, ActAccountListSelect, ActAutoPrint,
        ActAutoPrintList, ActCategory, ActCollectionSelect, ActLicense, ActLicenseTr, ActMenu,
        ActPrinter, ActPrinterList, ActProduct, ActProductList, ActRprGeneralCon2, ActRprInventory,
        ActSale, ActSetStock, ActivitySlot31, ProductSearchName, C_PRODUCT_T1, C_PRODUCT_T2,
        C_PRODUCT_T3, C_PRODUCT_T4, C_PRODUCT_T5, C_PRODUCT_T6, C_ACCOUNT_T1, C_ACCOUNT_T2,
        C_ACCOUNT_T3, C_SALE_T1, C_SALE_T2, C_SALE_T3, S_PRODUCT_T1, S_PRODUCT_T2, S_PRODUCT_T3,
        S_PRODUCT_T4, S_PRODUCT_T5, S_PRODUCT_T6, S_ACCOUNT_T1, S_ACCOUNT_T2, S_ACCOUNT_T3,
        S_SALE_T1, S_SALE_T2, S_SALE_T3, A5, A6, A7, A8, A11, A13, A14, A15, A16, A18, A19, A21,
        A22, A23, A25, A26, A27, A28, A29, A30, A32, A33, A34, A35, A36, A37, A38, A52, A53, A55,
        A56, A58, A59, A60, A61;

        /** Prefix of this screen's preference keys. */
        public String getFolderName() {
            // Built from name(), not the ordinal, so the prefix survives reordering but changes on
            // a rename; for example, ActMenu gives ActMenu_.
            return name() + "_";
        }
    }

    /** Ordinal = startActivityForResult request code. */
    public enum RequestCode {
        /**
         * Ordinals count from 0, so AccountCategory1 through ActDateTimePicker take 0 to 4,
         * BigTotalOk takes 5 and Camera takes 6.
         */
        AccountCategory1, AccountCategory2, AccountCategory3, AccountListSelect, ActDateTimePicker,
        BigTotalOk, Camera, ColumnSettingSet, ExportList, FocusNewRecordOnList, License,
        ListViewSetting, ListViewSettingColorBgEven, ListViewSettingColorBgHeader,
        ListViewSettingColorBgOdd, ListViewSettingColorBgSelected, ListViewSettingColorTextEven,
        ListViewSettingColorTextHeader, ListViewSettingColorTextOdd,
        ListViewSettingColorTextSelected, OpenBluetoothToConnect, OpenBluetoothToGetDeviceList,
        PickContactFromPhonebook, PickFile, ProductCategory1, ProductCategory2, ProductCategory3,
        ProductCategory4, ProductCategory5, ProductCategory6, ProductListSelect, ProductSearchName,
        ReceiptFieldPropertiesOk, ReceiptRowDesignOk, ReceiptSettingOk, SaleCategory1,
        SaleCategory2, SaleCategory3, ScAccountNameSearchBarcode, ScGlobalAdd, ScGlobalDelete,
        ScGlobalLoadImage, ScGlobalSave, ScGlobalSelectItem, ScGlobalSelectSearchColumn,
        ScGlobalShoot, ScGlobalShow, ScMenuAccountList, ScMenuAddAccount, ScMenuAddProduct,
        ScMenuAddSale, ScMenuProductList, ScMenuSalesList, ScMenuShowPrice, ScProductSearchBarcode,
        ScProductSearchName, ScSaleCash, ScSaleChangePriceType, ScSaleCreditCard, ScSaleDecrease,
        ScSaleIncrease, ScSaleNextPage, ScSalePreviousPage, ScSaleRemoveProduct, ScSaleSalesReturn,
        ScSaleSearchProduct, ScShowBigTotal, SelectCollectionType, SelectPicture, SetStock
    }

    /** Ordinal stored in ShortCut.event. */
    public enum ShortcutKey {
        /**
         * These ordinals are independent of RequestCode: GlobalAdd is 0 here while ScGlobalAdd
         * there is 39, so one cannot be turned into the other by ordinal.
         */
        GlobalAdd, GlobalDelete, GlobalLoadImage, GlobalSave, GlobalSelectItem,
        GlobalSelectSearchColumn, GlobalShoot, GlobalShow, MenuAccountList, MenuAddAccount,
        MenuAddProduct, MenuAddSale, MenuProductList, MenuSalesList, MenuShowPrice, SaleCash,
        SaleChangePriceType, SaleCreditCard, SaleDecrease, SaleIncrease, SaleNextPage,
        SalePreviousPage, SaleRemoveProduct, SaleSalesReturn, SaleSearchProduct, SaleShowBigTotal,
        SearchBarcode, SearchName
    }

    public enum ErrorCode {
        /**
         * The numbers in the names skip values, such as E5 and E20 to E28, so a name's number is
         * not its ordinal; E6, for example, has ordinal 4.
         */
        E1, E2, E3, E4, E6, E7, E8, E9, E10, E11, E12, E13, E14, E15, E16, E17, E18, E19, E29, E30,
        E31, E32, E33, E34, E36, E37, E38, E39, E40, E47, E48, E50, E51, E52, E54, E55, E56, E57,
        E59, E60, E61, E62, E63, E69, E70, E71, E72, E73, E74, E75, E76, E78, E80, E81, E82, E83,
        E84, E85, E86, E87, E90, E91, E96, E97, E98, E100, E101, E102, E103, E104, E105, E108, E109,
        E111, E112, E113, E114
    }

    /** Ordinal = permission request code. */
    public enum PermissionType {Camera, ReadExternalStorage, ReadExternalStorageToRestore, WriteExternalStorage, BluetoothConnect}

    public enum FileExtension {
        /**
         * Each extension keeps its leading dot, so it can be appended straight to a base name;
         * report plus Csv gives report.csv.
         */
        Xls(".xls"), Txt(".txt"), Csv(".csv");

        private final String extension;

        FileExtension(String extension) {
            this.extension = extension;
        }

        public String getExtension() {
            return extension;
        }
    }

    public enum ArithmeticOperator {
        /**
         * getSymbol returns the single character stored with each constant: - for Minus and * for
         * Multiply.
         */
        Minus("-"), Multiply("*");

        private final String symbol;

        ArithmeticOperator(String symbol) {
            this.symbol = symbol;
        }

        public String getSymbol() {
            return symbol;
        }
    }

    public enum AppSetting {DisplayAds, E65}

    /**
     * getValue returns the same fixed prefix for its only constant, unlike ActivityId, whose
     * prefix comes from the name.
     */
    public enum ScopeType {
        All;

        /** Prefix of the global settings' keys. */
        public String getValue() {
            return "ALL_SCOPE_";
        }
    }
}
