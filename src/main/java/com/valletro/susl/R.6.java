package com.valletro.susl;

public final class R 
{

    public static final class color 
    {
        public static final int light_blue_color=0x7f04002d;
        public static final int dark_blue_color=0x7f04000c;
        public static final int light_gray_color=0x7f04002e;
        public static final int dark_gray_color=0x7f04000d;
        public static final int green_color=0x7f040025;
        public static final int red_color=0x7f040033;
        public static final int blue_color=0x7f040007;
        public static final int yellow_color=0x7f040056;
        public static final int delay_color=0x7f040012;
        public static final int news_headline=0x7f040031;
        public static final int news_headline_breaking_news=0x7f040032;
        public static final int header_start_color=0x7f040029;
        public static final int header_end_color=0x7f040028;
        public static final int header_blue_start_color=0x7f040027;
        public static final int header_blue_end_color=0x7f040026;
        public static final int transparent_white_color=0x7f04004d;
        public static final int white_color=0x7f04004f;
        public static final int black_color=0x7f040006;
        public static final int logo_bg_color=0x7f04002f;
        public static final int a_quote_switch_text_color=0x7f040000;
        public static final int a_quote_switch_text_color_selected=0x7f040001;
        public static final int corporate_events_color=0x7f040008;
        public static final int corporate_events_select_color=0x7f04000a;
        public static final int corporate_events_color_dark=0x7f040009;
        public static final int corporate_events_select_color_dark=0x7f04000b;
        public static final int basic_fundamentals_related_warrant_color=0x7f040002;
        public static final int basic_fundamentals_related_warrant_select_color=0x7f040004;
        public static final int basic_fundamentals_related_warrant_color_dark=0x7f040003;
        public static final int basic_fundamentals_related_warrant_select_color_dark=0x7f040005;
        public static final int symbol_text_blue_color=0x7f040034;
        public static final int indices_bar_demo_bg_color=0x7f04002a;
        public static final int indices_bar_green_color=0x7f04002b;
        public static final int indices_bar_red_color=0x7f04002c;
        public static final int dividend_history_particular_blue_color=0x7f040013;
        public static final int my_portfolio_drag_bg_color=0x7f040030;
        public static final int enterprise_bid_bg_color=0x7f040016;
        public static final int enterprise_ask_bg_color=0x7f040014;
        public static final int enterprise_trading_bid_bg_color=0x7f040023;
        public static final int enterprise_trading_ask_bg_color=0x7f040022;
        public static final int enterprise_bid_ask_text_color=0x7f040015;
        public static final int enterprise_order_status_name_color=0x7f04001a;
        public static final int enterprise_order_status_queued=0x7f04001e;
        public static final int enterprise_order_status_partial_exec=0x7f04001c;
        public static final int enterprise_order_status_processing=0x7f04001d;
        public static final int enterprise_order_status_new=0x7f04001b;
        public static final int enterprise_order_status_cancelled=0x7f040018;
        public static final int enterprise_order_status_unknown=0x7f040020;
        public static final int enterprise_order_status_rejected=0x7f04001f;
        public static final int enterprise_order_status_fully_exec=0x7f040019;
        public static final int enterprise_order_status_wait_for_approve=0x7f040021;
        public static final int enterprise_fund_history_list_item_bg=0x7f040017;
        public static final int teletext_red_border_color=0x7f04004a;
        public static final int teletext_green_border_color=0x7f040046;
        public static final int teletext_red_bg_color=0x7f040049;
        public static final int teletext_green_bg_color=0x7f040045;
        public static final int underlying_blue_color=0x7f04004e;
        public static final int transparent=0x7f04004c;
        public static final int teletext_orange_border_color=0x7f040048;
        public static final int teletext_orange_bg_color=0x7f040047;
        public static final int teletext_demo_bg_color=0x7f040044;
        public static final int teletext_broker_queue_bg_color=0x7f04003d;
        public static final int teletext_broker_queue_ask_end_color=0x7f04003b;
        public static final int teletext_broker_queue_bid_end_color=0x7f04003f;
        public static final int teletext_broker_queue_ask_start_color=0x7f04003c;
        public static final int teletext_broker_queue_bid_start_color=0x7f040040;
        public static final int teletext_bubble_popup_button_text_color=0x7f040042;
        public static final int teletext_bubble_popup_button_selected_text_color=0x7f040041;
        public static final int teletext_bubble_popup_text_color=0x7f040043;
        public static final int teletext_bid_ask_bg_start_color=0x7f040037;
        public static final int teletext_bid_ask_bg_end_color=0x7f040036;
        public static final int teletext_white_gradient_end_color=0x7f04004b;
        public static final int teletext_bid_text_color=0x7f040038;
        public static final int teletext_ask_text_color=0x7f040035;
        public static final int teletext_blue_gradient_start_color=0x7f04003a;
        public static final int teletext_blue_gradient_end_color=0x7f040039;
        public static final int teletext_broker_queue_bg_color_dark=0x7f04003e;
        public static final int financial_article_list_item_time_stamp_color=0x7f040024;
        public static final int dark_theme_red_color=0x7f040011;
        public static final int dark_theme_green_color=0x7f040010;
        public static final int dark_theme_ask_color=0x7f04000e;
        public static final int dark_theme_bid_color=0x7f04000f;
        public static final int widget_title_color=0x7f040053;
        public static final int widget_txt_color=0x7f040054;
        public static final int widget_txt_color2=0x7f040055;
        public static final int widget_hsi_up_color=0x7f040052;
        public static final int widget_hsi_unch_color=0x7f040051;
        public static final int widget_hsi_down_color=0x7f040050;
    }
    
    public static final class attr 
    {
        public static final int themeId=0x7f030079;
        public static final int pageId=0x7f03004c;
        public static final int colorId=0x7f030009;
        
        public static final int titleBarBg=0x7f03007a;
        public static final int titleBarButtonTextL=0x7f030081;
        public static final int titleBarButtonTextS=0x7f030082;
        public static final int titleBarButtonBack=0x7f03007b;
        
        public static final int titleBarButtonCustom=0x7f03007c;
        public static final int titleBarButtonCustomL=0x7f03007d;
        public static final int titleBarButtonCustomR=0x7f03007e;
        
        public static final int titleBarButtonLogin=0x7f03007f;
        public static final int titleBarButtonLogout=0x7f030080;
        public static final int bgColor=0x7f030007;
        public static final int textViewColor=0x7f030071;
        public static final int textViewDelayColor=0x7f030072;
        public static final int textViewAskColor=0x7f03006e;
        public static final int textViewBidColor=0x7f03006f;
        public static final int textViewInputBox=0x7f030073;
        public static final int textViewLabelColor=0x7f030074;
        public static final int loadingProgressDialogStyle=0x7f03003f;
        public static final int mainMenuBar=0x7f030040;
        public static final int mainMenuBarButtonBg=0x7f030041;
        public static final int mainMenuBarImageViewQuote=0x7f030046;
        public static final int mainMenuBarImageViewNews=0x7f030045;
        public static final int mainMenuBarImageViewHome=0x7f030043;
        public static final int mainMenuBarImageViewIndices=0x7f030044;
        public static final int mainMenuBarImageViewTop20=0x7f030047;
        public static final int mainMenuBarDivider=0x7f030042;
        
        public static final int homeListViewBg=0x7f030015;
        
        public static final int selectedItem=0x7f03005d;
        
        public static final int marketMenuButtonLeft=0x7f030049;
        public static final int marketMenuButtonCenter=0x7f030048;
        public static final int marketMenuButtonRight=0x7f03004a;
        
        public static final int listItemStockBg=0x7f03003a;
        public static final int listItemForexBg=0x7f030033;
        public static final int listItemCommoditiesBg=0x7f03002a;
        public static final int listItemIPOArrowButton=0x7f030034;
        public static final int listItemSponsorPerformanceBest=0x7f030037;
        public static final int listItemSponsorPerformanceWorst=0x7f030039;
        public static final int listItemSponsorPerformanceBg=0x7f030038;
        public static final int listItemSponsorPerformanceBar=0x7f030036;
        public static final int hkTopTextViewLastColumn=0x7f030014;
        public static final int listItemDividendHistoryTitleBg=0x7f030031;
        public static final int listItemDividendHistoryBg=0x7f03002f;
        public static final int listItemDividendHistoryImageViewParticularMore=0x7f030030;
        public static final int dropListBg=0x7f030011;
        public static final int indicesBarLayout=0x7f030018;
        public static final int indicesBarButton=0x7f030017;
        public static final int indicesBarPlusLayout=0x7f030019;
        
        public static final int basicFundamentalsButtonCBBC=0x7f030001;
        public static final int basicFundamentalsButtonWarrant=0x7f030002;
        public static final int basicFundamentalsCallPutBg=0x7f030003;
        public static final int basicFundamentalsCallPutScrollBgLeft=0x7f030004;
        public static final int basicFundamentalsCallPutScrollBgRight=0x7f030005;
        public static final int textViewBrokerQueueColor=0x7f030070;
        public static final int basicFundamentalsTitleBg=0x7f030006;
        
        
        public static final int listItemCorporateEventCRBg=0x7f03002b;
        public static final int listItemCorporateEventDABg=0x7f03002c;
        public static final int listItemCorporateEventRABg=0x7f03002d;
        public static final int corporateEventsButtonResultAnnounce=0x7f03000c;
        public static final int corporateEventsButtonAllEvents=0x7f03000b;
        
        public static final int dividendHistoryContentBg=0x7f030010;
        
        public static final int listViewDivider=0x7f03003c;
        
        public static final int newsContentSubtitleBg=0x7f03004b;
        public static final int scrollBarSpace=0x7f03005a;
        public static final int scrollBarTriLeft=0x7f03005b;
        public static final int scrollBarTriRight=0x7f03005c;
        public static final int homeTabMenuBarButton=0x7f030016;
        public static final int quoteLayoutMain=0x7f030059;
        public static final int quoteLayoutBidAsk=0x7f030058;
        public static final int listViewStock=0x7f03003e;
        public static final int quoteItemBg=0x7f030057;
        public static final int textViewQuoteItemColor=0x7f030077;
        public static final int textViewQuoteDespColor=0x7f030076;
        public static final int teletextLayoutMain=0x7f030064;
        public static final int teletextLayoutMain2=0x7f030065;
        public static final int teletextTabBg=0x7f030067;
        public static final int teletextTabQuote=0x7f03006c;
        public static final int teletextTabDualQuote=0x7f03006b;
        public static final int teletextTabBidAsk=0x7f030068;
        public static final int teletextTabTeletext=0x7f03006d;
        public static final int teletextTabBrokers=0x7f030069;
        public static final int teletextButtonDrawer=0x7f03005f;
        public static final int teletextTabButton=0x7f03006a;
        public static final int teletextLayoutRecord=0x7f030066;
        public static final int teletextLayoutBidAsk=0x7f030060;
        public static final int teletextLayoutBidAskQueue=0x7f030061;
        public static final int teletextLayoutBrokerAsk=0x7f030062;
        public static final int teletextLayoutBrokerBid=0x7f030063;
        public static final int teletextBrokersLastBarBg=0x7f03005e;
        
        public static final int financialArticleListButtonPeople=0x7f030012;
        public static final int financialArticleListButtonSpecial=0x7f030013;
        public static final int listItemFinancialArticleBg=0x7f030032;
        public static final int listItemAHBarBg=0x7f030028;
        public static final int listItemAHBg=0x7f030029;
        public static final int backEnabled=0x7f030000;
        public static final int investmentAdviseBg=0x7f03001b;
        public static final int investmentAdviseUrlButton=0x7f03001d;
        public static final int investmentAdviseBar=0x7f03001a;
        public static final int buttonAdd=0x7f030008;
        public static final int portfolioAnywhereBtnBg=0x7f03004f;
        public static final int portfolioAnywhereNameBg=0x7f030054;
        public static final int portfolioAnywhereSummaryBg=0x7f030056;
        public static final int portfolioAnywherePlus=0x7f030055;
        public static final int portfolioAnywhereMenuBarLeftBg=0x7f030051;
        public static final int portfolioAnywhereMenuBarCenterBg=0x7f030050;
        public static final int portfolioAnywhereMenuBarRightBg=0x7f030052;
        public static final int portfolioAnywhereNameArrow=0x7f030053;
        
        public static final int textViewListIPOColor=0x7f030075;
        
        public static final int ipoCalendarBg=0x7f03001e;
        public static final int ipoCalendarFootBg=0x7f030022;
        public static final int ipoCalendarButtonPreBg=0x7f030020;
        public static final int ipoCalendarButtonNextBg=0x7f03001f;
        public static final int ipoCalendarTodayBtnBg=0x7f030027;
        public static final int ipoCalendarEventPoint=0x7f030021;
        public static final int ipoCalendarListBtnBg=0x7f030023;
        public static final int ipoCalendarMonthBtnBg=0x7f030024;
        public static final int ipoCalendarTitleShadowBg=0x7f030026;
        public static final int ipoCalendarShadow=0x7f030025;
        
        public static final int dataFlashRed=0x7f03000f;
        public static final int dataFlashGreen=0x7f03000d;
        public static final int dataFlashOrange=0x7f03000e;
        
        public static final int textViewRelatedWarrantCBBCColor=0x7f030078;
        
        public static final int listViewNewsMenuTextViewTitle=0x7f03003d;
        public static final int investmentAdviseBox=0x7f03001c;
        
        public static final int pagerDot=0x7f03004d;
        public static final int pagerDotHighlight=0x7f03004e;
        
        public static final int listItemUpcomingIPOBg=0x7f03003b;
        public static final int listItemCurrentIPOBg=0x7f03002e;
        public static final int listItemListedIPOBg=0x7f030035;
        
        public static final int constituentHeaderBg=0x7f03000a; 
        
    }

    public static final class array 
    {
        public static final int attributes_settings_data_update_mode=0x7f020000;
        public static final int attributes_settings_language=0x7f020001;
        public static final int basic_fundamentals_type=0x7f020002;
        public static final int day_of_week=0x7f020003;
        public static final int ebroker_error_message=0x7f020004;
        public static final int enterprise_2_go_trade_order_status=0x7f020005;
        public static final int enterprise_2_go_trade_order_status_symbol=0x7f020006;
        public static final int enterprise_2_go_trade_trading_type=0x7f020007;
        public static final int enterprise_2_go_trade_trading_type_symbol=0x7f020008;
        public static final int enterprise_afe_trader_order_status=0x7f020009;
        public static final int enterprise_afe_trader_order_status_symbol=0x7f02000a;
        public static final int enterprise_afe_trader_trading_type=0x7f02000b;
        public static final int enterprise_afe_trader_trading_type_symbol=0x7f02000c;
        public static final int enterprise_e_trader_order_status=0x7f02000d;
        public static final int enterprise_e_trader_order_status_symbol=0x7f02000e;
        public static final int enterprise_e_trader_trading_order_amend_desp=0x7f02000f;
        public static final int enterprise_e_trader_trading_order_amend_symbol=0x7f020010;
        public static final int enterprise_e_trader_trading_order_cancel_desp=0x7f020011;
        public static final int enterprise_e_trader_trading_order_cancel_symbol=0x7f020012;
        public static final int enterprise_e_trader_trading_order_place_desp=0x7f020013;
        public static final int enterprise_e_trader_trading_order_place_symbol=0x7f020014;
        public static final int enterprise_e_trader_trading_order_plcae_desp=0x7f020015;
        public static final int enterprise_e_trader_trading_type=0x7f020016;
        public static final int enterprise_e_trader_trading_type_symbol=0x7f020017;
        public static final int enterprise_ebroker_trading_type=0x7f020018;
        public static final int enterprise_ebroker_trading_type_symbol=0x7f020019;
        public static final int enterprise_iasia_order_status=0x7f02001a;
        public static final int enterprise_iasia_order_status_symbol=0x7f02001b;
        public static final int enterprise_iasia_trading_type=0x7f02001c;
        public static final int enterprise_iasia_trading_type_symbol=0x7f02001d;
        public static final int enterprise_order_status=0x7f02001e;
        public static final int enterprise_order_status_symbol=0x7f02001f;
        public static final int enterprise_sharppoint_order_status=0x7f020020;
        public static final int enterprise_sharppoint_order_status_symbol=0x7f020021;
        public static final int enterprise_top_trader_order_status=0x7f020022;
        public static final int enterprise_top_trader_order_status_symbol=0x7f020023;
        public static final int enterprise_top_trader_trading_type=0x7f020024;
        public static final int enterprise_top_trader_trading_type_buy=0x7f020025;
        public static final int enterprise_top_trader_trading_type_symbol=0x7f020026;
        public static final int enterprise_top_trader_trading_type_symbol_buy=0x7f020027;
        public static final int enterprise_trading_type=0x7f020028;
        public static final int enterprise_trading_type_symbol=0x7f020029;
        public static final int index_list=0x7f02002a;
        public static final int index_value_list=0x7f02002b;
        public static final int main_chart_type=0x7f02002c;
        public static final int month=0x7f02002d;
        public static final int period_daily_list=0x7f02002e;
        public static final int period_hourly_list=0x7f02002f;
        public static final int period_min_list=0x7f020030;
        public static final int period_monthly_list=0x7f020031;
        public static final int period_type_list=0x7f020032;
        public static final int period_weekly_list=0x7f020033;
        public static final int portfolio_anywhere_menu=0x7f020034;
        public static final int sub_chart_type=0x7f020035;
        public static final int type_index_constituent_name=0x7f020036;
        public static final int type_index_constituent_symbol=0x7f020037;
        public static final int widget_refresh_interval_name=0x7f020038;
        public static final int widget_refresh_interval_val=0x7f020039;
        public static final int world_indices_order=0x7f02003a;
    }

    public static final class anim 
    {
        public static final int activity_close_enter=0x7f010000;
        public static final int activity_close_exit=0x7f010001;
        public static final int activity_open_enter=0x7f010002;
        public static final int activity_open_exit=0x7f010003;
        public static final int crazy_ad_slide_in=0x7f010004;
        public static final int fade_out=0x7f010005;
        public static final int slide_in=0x7f010006;
        public static final int slide_in_horizontal_next=0x7f010007;
        public static final int slide_in_horizontal_previous=0x7f010008;
        public static final int slide_out=0x7f010009;
        public static final int slide_out_horizontal_next=0x7f01000a;
        public static final int slide_out_horizontal_previous=0x7f01000b;
    }
}
