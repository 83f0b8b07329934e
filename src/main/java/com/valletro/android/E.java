/*
 * Holds this build's settings as public static final fields: feature switches, the selected
 * trading gateway, timeouts and hosts, intent extra keys, per-gateway lists of order statuses that
 * get modify or cancel buttons, portfolio label resource ids and number formats. Primitive and
 * String fields set from literals are compile-time constants, so javac copies their values into
 * every class that reads them, and changing one needs those classes recompiled. EBROKER_TRADE_IP
 * and EBROKER_TRADE_PORT are instead read from system properties once, when the class is
 * initialised. The arrays are final references but their elements are not, so a write to an
 * element is seen by every reader.
 */
package com.valletro.android;

import com.valletro.enterprise.EnterpriseDepositActivity;
import com.valletro.enterprise.EnterpriseDisclaimerActivity;
import com.valletro.enterprise.EnterpriseFundHistoryActivity;
import com.valletro.enterprise.EnterpriseInfoActivity;
import com.valletro.enterprise.EnterpriseLoginActivity;
import com.valletro.enterprise.EnterpriseOrderStatusActivity;
import com.valletro.enterprise.EnterprisePortfolioActivity;
import com.valletro.enterprise.EnterpriseTradeActivity;
import com.valletro.enterprise.EnterpriseTradingActivity;
import com.valletro.enterprise.EnterpriseWithdrawActivity;
import com.valletro.susl.R;

import java.text.DecimalFormat;

public class E {
    /**
     * This flag and the other boolean switches here are constant expressions, so an if on one of
     * them lets javac leave out the branch that cannot run.
     */
    public static final boolean IS_ENTERPRISE = true;

    public static final boolean IS_UAT = false;

    public static final boolean SUPPORT_ODD_LOT_ORDER = true;

    public static final boolean IS_PASSWORD_EXPIRE_REMINDER = false;

    public static final int GATEWAY_AYERS = 1;
    public static final int GATEWAY_EBROKER = 2;
    public static final int GATEWAY_IASIA = 3;
    public static final int GATEWAY_TOPTRADER = 4;
    public static final int GATEWAY_SHARPPOINT = 5;
    public static final int GATEWAY_ETRADER = 6;
    public static final int GATEWAY_AFE = 7;
    public static final int GATEWAY_2GOTRADE = 8;
    /**
     * Picks the active gateway by referring to one of the eight distinct ids above, here
     * GATEWAY_IASIA, which is 3; comparisons such as GATEWAY == GATEWAY_AYERS are constant
     * expressions and are decided at compile time.
     */
    public static final int GATEWAY = GATEWAY_IASIA;

    public static final int PORTFOLIO_STOCK = 0;
    public static final int PORTFOLIO_CASH = 1;

    /**
     * The show filters use 3 to 5 and the sort orders 0 to 2, so a single int never stands for
     * both a filter and an order.
     */
    public static final int ORDER_STATUS_SHOW_ALL = 3;
    public static final int ORDER_STATUS_SHOW_QUEUE = 4;
    public static final int ORDER_STATUS_SHOW_EXECUTED = 5;
    public static final int ORDER_STATUS_ORDER_BY_TIME = 0;
    public static final int ORDER_STATUS_ORDER_BY_STATUS = 1;
    public static final int ORDER_STATUS_ORDER_BY_BUY_SELL = 2;

    public static final int SOCKET_TIMEOUT = 60000;
    /**
     * Evaluates to 10,000; the * 1000 factor turns seconds into milliseconds, as in the timeouts
     * below.
     */
    public static final int AYERS_CHECK_SESSION_INTERVAL = 10 * 1000;

    /**
     * 5 * 60 * 1000 = 300,000, five minutes in milliseconds; TOPTRADER_TIMEOUT below has the same
     * value.
     */
    public static final int EBROKER_TIMEOUT = 5 * 60 * 1000;
    public static final boolean EBROKER_SHOW_LOGIN_TIME = false;
    public static final boolean EBROKER_CHANGE_PASSWORD_SHOW_SERVER_INVALID_SYMOBL_ERROR = false;
    // the gateway's address; the system properties point it elsewhere (the tests: at this machine)
    public static final String EBROKER_TRADE_IP = System.getProperty("valletro.ebroker.trade.ip", "https://203.0.113.10:8443");
    /**
     * Integer.getInteger reads the named system property and decodes it as an int, falling back to
     * 80 when the property is unset or not a valid integer; the value is fixed when E is
     * initialised, so setting the property afterwards has no effect.
     */
    public static final int EBROKER_TRADE_PORT = Integer.getInteger("valletro.ebroker.trade.port", 80);
    public static final int TOPTRADER_TIMEOUT = 5 * 60 * 1000;
    /**
     * 60 * 1000 = 60,000, one minute in milliseconds between heartbeats.
     */
    public static final int TOPTRADER_HEARTBEAT_PER = 60 * 1000;
    public static final String TOPTRADER_TRADE_IP = "trade-gateway.example";
    public static final int TOPTRADER_TRADE_PORT = 443;
    public static final boolean EBROKER_ENABLE_US_QUOTE_DATA = false;
    public static final boolean EBROKER_ENABLE_SZA_QUOTE_DATA = false;
    public static final boolean EBROKER_ENABLE_SHA_QUOTE_DATA = false;
    public static final boolean EBROKER_MASK_2FA_HINTS = false;

    /**
     * Each ACTIVITY_ field binds a screen role to one Enterprise activity class imported above,
     * using the raw Class type; pointing a role at another class means changing both the import
     * and the field.
     */
    public static final Class ACTIVITY_START = EnterpriseLoginActivity.class;

    public static final Class ACTIVITY_TRADE = EnterpriseTradeActivity.class;

    public static final Class ACTIVITY_TRADING = EnterpriseTradingActivity.class;

    public static final Class ACTIVITY_ORDER_STATUS = EnterpriseOrderStatusActivity.class;

    public static final Class ACTIVITY_PORTFOLIO = EnterprisePortfolioActivity.class;

    public static final Class ACTIVITY_FUND_DEPOSIT = EnterpriseDepositActivity.class;

    public static final Class ACTIVITY_FUND_WITHDRAW = EnterpriseWithdrawActivity.class;

    public static final Class ACTIVITY_FUND_HISTORY = EnterpriseFundHistoryActivity.class;

    public static final Class ACTIVITY_INFO = EnterpriseInfoActivity.class;

    public static final Class ACTIVITY_DISCLAIMER = EnterpriseDisclaimerActivity.class;

    public static final String TRADE_HOST = "https://mobileapp.broker.example:8443";

    public static final String AFE_OTP_REQUEST = "OTP999";

    public static final int TRADING_PRICE_TOTAL = 100;
    public static final int TRADING_QTY_TOTAL = 50;

    /**
     * Written as a tel: URI, the form Android dial intents accept.
     */
    public static final String LOGIN_HOTLINE = "tel:12345678";
    public static final boolean SHOW_LOGIN_HOTLINE = true;

    public static final boolean IS_SHOW_FUND_IN_OUT = false;

    public static final boolean IS_SHOW_ADS = false;
    public static final boolean SUPPORT_CAS_VCM = true;

    public static final String COMPANY_MODULE = "YoungC";

    public static final boolean SUPPORT_2FA = true;
    public static final boolean SUPPORT_2FA_COUNT_DOWN = false;

    public static final String IASIA_TRADING_TYPE_PRICE_LIMIT = "L";
    /**
     * Each DOUBLE_LOGIN_MSG holds one gateway's own form of the text: a key, a code and an English
     * sentence.
     */
    public static final String ETRADE_DOUBLE_LOGIN_MSG = "Err.DoubleLogin";
    public static final String AFE_DOUBLE_LOGIN_MSG = "SEE520";
    public static final String IASIA_DOUBLE_LOGIN_MSG = "Another user login this account!";
    public static final int DEFAULT_RETRIES = 1;

    /**
     * 8 * 60 * 60 * 1000 = 28,800,000, which fits in an int (at most 2,147,483,647); a span above
     * about 24.8 days would overflow int arithmetic and would need long.
     */
    public static final int IDLE_TIMEOUT = 8 * 60 * 60 * 1000; // idle timeout
    // of 8 hours
    public static final boolean ENABLE_IDLE_TIMEOUT = true; // set false to
    // disable the
    // idle timeout
    public static final long MONITOR_INTERVAL = 100; // monitor interval
    // in ms

    public static final int DEFAULT_OVERTIME = 30;

    /**
     * Intent extra key names; every value in this group and in the two cash keys below is
     * distinct, so no two extras overwrite each other in one Bundle.
     */
    public static final String EXTRA_ID = "order_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_SYMBOL = "symbol";
    public static final String EXTRA_LOTSIZE = "lot_size";
    public static final String EXTRA_QTY = "os_qty";
    public static final String EXTRA_EXECUTED = "executed_qty";
    public static final String EXTRA_PRICE = "price";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_TIMEOUT = "timeout";
    public static final String EXTRA_INITIATOR = "initiator";
    public static final String EXTRA_ORDER_DETAILS = "order_details";
    public static final String EXTRA_REFERENCE = "reference";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";
    public static final String EXTRA_EXT_ORDER_NO = "external_order_number";
    public static final String EXTRA_TRADE_TYPE = "trade_type";
    public static final String EXTRA_TRADE_EXCHANGE_CODE = "exchange_code";
    public static final String EXTRA_TRADE_ORDER_STATUS = "order_status";
    public static final String EXTRA_TIME_STAMP = "time_stamp";

    public static final String EXTRA_CASH_INFO = "cash_info";
    public static final String EXTRA_CURRENCY_CASH_INFO = "currency_cash_info";

    public static final String ADS_XML_LINK = "";

    /**
     * Buy is 0 and sell 1; these are plain side markers, unlike the colour fields below, which
     * hold resource ids.
     */
    public static final int TRADING_BUY = 0;
    public static final int TRADING_SELL = 1;

    /**
     * Both sides name the same colour resource, so the buy and sell pages share a background until
     * one of these is changed.
     */
    public static final int TRADING_PAGE_BUY_BACKGROUND_COLOR = R.color.white_color;
    public static final int TRADING_PAGE_SELL_BACKGROUND_COLOR = R.color.white_color;

    public static final String VERSION_CONTROL_LINK = "";
    public static final String FORCE_UPDATE_LINK = "https://mobileapp.broker.example:8443/iAsiaWebServer/mobileVersion.htm";

    public static final String FORCE_DEFAULT_TRADING_TYPE = "";

    // set if trading in multi product
    public static final boolean SUPPORT_MULTI_PRODUCT = false;
    public static final boolean IGNORE_USD = true;
    public static final String TRADING_MARKET_HK = "HKEX";
    public static final String TRADING_MARKET_SHA = "SHA";
    public static final String TRADING_MARKET_SZA = "SZA";
    public static final String TRADING_MARKET_US = "US";

    // set if other service should be ignored
    public static final boolean IS_IASIA_OMIT = false;

    // set if 2007 iAsiA Bundle Added
    // with the corresponding features.
    public static final boolean SUPPORT_VALLETRO_2007_BUNDLE = false;

    public static final int BUFFER_SIZE = 2048;
    public static final boolean VERIFY_SSL_CERTIFICATE = true;
    public static final String TRADING_TYPE_PRICE_LIMIT = "PL";
    public static final boolean AYERS_SUPPORT_NEED_APPROVAL = false;
    public static final boolean AYERS_SUPPORT_FORCE_CHANGE_PWD = false;
    public static final boolean AYERS_SUPPORT_CHANGE_PWD = false;
    public static final boolean IASIA_SUPPORT_CHANGE_PWD = false;
    public static final boolean SECURE_RANDOM_CHECK_FIX = false;
    public static final boolean SOCKET_VERIFY_SSL_CERTIFICATE = true;
    public static final boolean SOCKET_ENABLED_HOSTNAME_VERIFIER = true;

    // array to set the customize order status with modify cancel button function
    // for toptrader
    public static final String[] ORDER_STATUS_WITH_MODIFY_CANCEL_TOPTRADER = { "301",
            "313", "101", "113", "121", "122", "123", "201", "202", "203", "213", "221",
            "222", "223", "321", "322", "323", "501", "513", "521", "522", "523", "601",
            "613", "621", "622", "623", "701", "713", "721", "722", "723" };

    // array to set the customize order status with modify button function for
    // toptrader
    public static final String[] ORDER_STATUS_WITH_MODIFY_TOPTRADER = { "311", "111",
            "211", "511", "611", "711", };

    // array to set the customize order status with cancel button function
    // for toptrader
    public static final String[] ORDER_STATUS_WITH_CANCEL_TOPTRADER = {};

    /**
     * The unsuffixed trio here and the gateway-suffixed trios around it each split statuses into
     * modify-and-cancel, cancel-only and modify-only lists, with no status in two lists of one
     * trio; for TopTrader, the six modify-only codes all end in 11 and none of the 32
     * modify-and-cancel codes does.
     */
    public static final String[] ORDER_STATUS_WITH_MODIFY_CANCEL = { "NEW", "WA",
            "PEX", "Q" };

    public static final String[] ORDER_STATUS_WITH_CANCEL = { "IAT" };

    public static final String[] ORDER_STATUS_WITH_MODIFY = {};

    /**
     * IASIA statuses are listed as whole English phrases rather than short codes, with their
     * spaces and capitals.
     */
    public static final String[] ORDER_STATUS_WITH_MODIFY_CANCEL_IASIA = {
            "Waiting", "In Market", "Partially Filled" };
    public static final String[] ORDER_STATUS_WITH_CANCEL_IASIA = {};
    public static final String[] ORDER_STATUS_WITH_MODIFY_IASIA = {};

    // 0 New
    public static final String[] ORDER_STATUS_WITH_MODIFY_CANCEL_SHARPPOINT = { "0",
            // 1 Partial Filled
            "1",
            // 3 Filled
            "3",
            // 4 Cancelled(partial) Remaining canceled by user or market
            "4",
            // 5 Replaced
            "5",
            // 6 Pending Cancel
            "6",
            // 7 Stopped
            "7",
            // 18 Fill and Kill
            "18",
            // 19 Expired
            "19", };

    /**
     * SharpPoint's cancel-only and modify-only lists are empty, so its only non-empty list is the
     * modify-and-cancel one above.
     */
    public static final String[] ORDER_STATUS_WITH_CANCEL_SHARPPOINT = {};

    public static final String[] ORDER_STATUS_WITH_MODIFY_SHARPPOINT = {};

    /**
     * The four AFE modify-and-cancel codes and the two cancel-only codes below do not overlap, and
     * AFE has no modify-only codes.
     */
    public static final String[] ORDER_STATUS_WITH_MODIFY_CANCEL_AFE = { "PF", // Partially
            // filled
            "QE", // Queue
            "RE", // Release
            "TX" };

    public static final String[] ORDER_STATUS_WITH_CANCEL_AFE = { "PA", // Partial
            // amend
            "PS" // Partial
            // cancel
    };

    public static final String[] ORDER_STATUS_WITH_MODIFY_AFE = {};

    /**
     * 2GOTRADE uses three-letter codes; six statuses take both actions and its other two lists are
     * empty.
     */
    public static final String[] ORDER_STATUS_WITH_MODIFY_CANCEL_2GOTRADE = { "REG",
            "PFL",
            "PND", "PTA", "PTC", "PTR" };

    public static final String[] ORDER_STATUS_WITH_CANCEL_2GOTRADE = {};

    public static final String[] ORDER_STATUS_WITH_MODIFY_2GOTRADE = {};

    /**
     * These empty arrays give code that loops over them zero entries rather than null.
     */
    public static final String[] CUSTOM_CHANGE_PASSWORD_HINT = {};

    public static final String[] LOGIN_PAGE_EXTRA_LINK = {};

    public static final String[] LOGIN_PAGE_REGISTER_LINK = {};

    public static final String[] LOGIN_PAGE_ABOUT_LINK = {};

    /**
     * Each *_LABEL_STRING_ID array lists string resource ids for one gateway's portfolio labels;
     * lengths differ (7 here, 3 each for EBROKER and TOPTRADER, 12 for IASIA, 14 for
     * TWO_GO_TRADE), so each array is sized for its own gateway.
     */
    public static final int[] PORTFOLIO_CASH_LABEL_STRING_ID = {
            R.string.enterprise_portfolio_client_account,
            R.string.enterprise_portfolio_net_cash_balance,
            R.string.enterprise_portfolio_loan_limit,
            R.string.enterprise_portfolio_cash_market_value,
            R.string.enterprise_portfolio_marginable_value,
            R.string.enterprise_portfolio_o_s_buy,
            R.string.enterprise_portfolio_available_loan };

    public static final int[] EBROKER_PORTFOLIO_CASH_LABEL_STRING_ID = {
            R.string.enterprise_portfolio_client_account,
            R.string.enterprise_portfolio_net_cash_balance,
            R.string.enterprise_portfolio_total_available_cash, };

    public static final int[] TOPTRADER_PORTFOLIO_CASH_LABEL_STRING_ID = {
            R.string.enterprise_portfolio_client_account,
            R.string.enterprise_portfolio_currency,
            R.string.enterprise_portfolio_buying_power, };

    /**
     * SharpPoint splits its labels into an account-level list of 10 and a per-currency list of 9,
     * as AFE does below with 8 and 8.
     */
    public static final int[] SHARPPOINT_PORTFOLIO_CASH_LABEL_STRING_ID = {
            R.string.enterprise_portfolio_buying_power,
            R.string.enterprise_portfolio_nav,
            R.string.enterprise_portfolio_margin_call,
            R.string.enterprise_portfolio_period,
            R.string.enterprise_portfolio_cash_balance,
            R.string.enterprise_portfolio_transaction_amount,
            R.string.enterprise_portfolio_lockup_amt,
            R.string.enterprise_portfolio_credit_limit,
            R.string.enterprise_portfolio_marginable_value_sp,
            R.string.enterprise_portfolio_scty_market_value, };

    public static final int[] SHARPPOINT_PORTFOLIO_CURRENCY_LABEL_STRING_ID = {
            R.string.enterprise_portfolio_currency_unit,
            R.string.enterprise_portfolio_currency_cash_balance,
            R.string.enterprise_portfolio_unsettle,
            R.string.enterprise_portfolio_today_inout,
            R.string.enterprise_portfolio_withdrawal,
            R.string.enterprise_portfolio_cash,
            R.string.enterprise_portfolio_unpresented,
            R.string.enterprise_portfolio_rate,
            R.string.enterprise_portfolio_cash_base_currency,
    };

    public static final int[] AFE_PORTFOLIO_CASH_LABEL_STRING_ID = {
            R.string.afe_portfolio_client_ac,
            R.string.afe_portfolio_available_cash_balance,
            R.string.afe_portfolio_buying_power,
            R.string.afe_portfolio_cny_buying_power,
            R.string.afe_portfolio_credit_limit,
            R.string.afe_portfolio_available_market_value,
            R.string.afe_portfolio_margin_value,
            R.string.afe_portfolio_accrued_interest, };

    /**
     * accrued_interest and available_cash_balance appear in both AFE lists.
     */
    public static final int[] AFE_PORTFOLIO_CURRENCY_LABEL_STRING_ID = {
            R.string.afe_portfolio_currency, R.string.afe_portfolio_cash_balance,
            R.string.afe_portfolio_cash_on_hold,
            R.string.afe_portfolio_unsettled_cash,
            R.string.afe_portfolio_accrued_interest,
            R.string.afe_portfolio_buy_and_sold_consideration,
            R.string.afe_portfolio_available_cash_balance,
            R.string.afe_portfolio_exchange_rate, };

    public static final int[] IASIA_PORTFOLIO_CASH_LABEL_STRING_ID = {
            R.string.iasia_portfolio_purchasing_power,
            R.string.iasia_portfolio_total_property_value,
            R.string.iasia_portfolio_cash_on_hold,
            R.string.iasia_portfolio_cash_balance,
            R.string.iasia_portfolio_loan_value,
            R.string.iasia_portfolio_max_withdrawal_amt,
            R.string.iasia_portfolio_margin_value,
            R.string.iasia_portfolio_today_b_s,
            R.string.iasia_portfolio_total_market_value,
            R.string.iasia_portfolio_t_1_bs,
            R.string.iasia_portfolio_cash_ledger,
            R.string.iasia_portfolio_credit_limit, };

    public static final int[] TWO_GO_TRADE_PORTFOLIO_CASH_LABEL_STRING_ID = {
            R.string.enterprise_portfolio_client_account,
            R.string.two_go_trade_portfolio_buying_power,
            R.string.two_go_trade_portfolio_cash_balance,
            R.string.two_go_trade_portfolio_free_cash_t0,
            R.string.two_go_trade_portfolio_cash_t1,
            R.string.two_go_trade_portfolio_cash_t2,
            R.string.two_go_trade_portfolio_total_hold_fund,
            R.string.two_go_trade_portfolio_securities_value,
            R.string.two_go_trade_portfolio_lock_up_cash,
            R.string.two_go_trade_portfolio_total_equities,
            R.string.two_go_trade_portfolio_max_loan,
            R.string.two_go_trade_portfolio_accepted_sec_value,
            R.string.two_go_trade_portfolio_margin_limit,
            R.string.two_go_trade_portfolio_margin_call, };

    /**
     * The three ids here are the last three entries of
     * TWO_GO_TRADE_PORTFOLIO_CASH_LABEL_STRING_ID, in the same order.
     */
    public static final int[] TWO_GO_TRADE_PORTFOLIO_INVISIBLE_CASH_LABEL_STRING_ID = {
            R.string.two_go_trade_portfolio_accepted_sec_value,
            R.string.two_go_trade_portfolio_margin_limit,
            R.string.two_go_trade_portfolio_margin_call };

    /**
     * These four arrays are empty, so indexing any of them throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] TITLE_STRING_ID = {};

    public static final int[] MESSAGE_STRING_ID = {};

    public static final int[] TRADING_MARKET_STRING_ID = {};

    public static final String[] TRADING_MARKET_SYMBOL = {};

    /**
     * Groups thousands and shows no fraction digits: 1234567 prints as 1,234,567 and 12.6 rounds
     * to 13 under DecimalFormat's default HALF_EVEN mode.
     */
    public static final DecimalFormat QTY_FORMAT = new DecimalFormat("###,###");
    /**
     * Always two decimals and at least one integer digit: 0.5 prints as 0.50 and 1234.5 as
     * 1,234.50; ties round to even, so 0.125 gives 0.12.
     */
    public static final DecimalFormat PRICE_FORMAT = new DecimalFormat("###,##0.00");
    /**
     * Same grouping with three decimals, so 12.3 prints as 12.300.
     */
    public static final DecimalFormat STOCK_PRICE_FORMAT = new DecimalFormat(
            "###,##0.000");

    /**
     * Unordered and free of duplicates, so only a linear scan finds an id reliably;
     * Arrays.binarySearch would need the array sorted first.
     */
    public static final int[] EBROKER_ERROR_ID = { 100, 123, -10001, 10000, -20000,
            -30000, -40000, 7, -50002, -50001, -50003, -50004, -60001, -60002, -60003,
            -60004, -70000, -80001, -80002, -80003, -80004, -80005, -90001, -90002,
            -90003, -100001, -100002, -110001, -110002, -110003, -110004, -110005,
            -110006, -110007, -110008, -110009, -110010, -110011, -110012, -110013,
            -110015, -110016, -110017, 42, 43, -120000, -140000, -160000, -170001,
            -170002, -170003, -180001, -190000, -200000, -210002, -220001, 999113,
            999114, -5, 57, 58, 0, 10, 11, 12, 13, 14, 20, 30, 40, 41, 50, 51, 52, 130,
            131, 132 };

}
