/*
 * Parses one stock's news record: symbol, name, a count, then that many id and headline pairs, all
 * separated by semicolons. A non-numeric count leaves the count at 0 and the list empty, and
 * PortfolioAnywhereSummary drops such records.
 */
package com.valletro.android.model;

import com.valletro.util.IStringTokenizer;
import com.valletro.util.UtilitiesFactory;

import java.util.List;
import java.util.Vector;

public class PortfolioAnywhereNew {

	private String symbol;
	private String name;
	private List<News> mNewsList = new Vector<News>();
	private int noOfNews;

	public PortfolioAnywhereNew(String stockNew) {
		IStringTokenizer tokenizer = UtilitiesFactory.createTokenizer(stockNew, ";");
		this.symbol = tokenizer.nextToken();
		this.name = tokenizer.nextToken();
		this.noOfNews = 0;
		try {
			noOfNews = Integer.parseInt(tokenizer.nextToken());
		} catch (Exception e) {
		}
		News news;
		// The count decides how many pairs are read. "X;N;2;11;H1;12;H2" yields two News items
		// with ids "11" and "12". Ids are trimmed and headlines are not.
		for (int i = 0; i < noOfNews; i++) {
			news = new News();
			news.setNewsId(tokenizer.nextToken().trim());
			news.setHeadline(tokenizer.nextToken());
			mNewsList.add(news);
		}
	}

	public String getSymbol() {
		return symbol;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<News> getNewsList() {
		return mNewsList;
	}

	public void setNewsList(List<News> nNewsList) {
		this.mNewsList = nNewsList;
	}

	public int getNoOfNews() {
		return noOfNews;
	}

	public void setNoOfNews(int noOfNews) {
		this.noOfNews = noOfNews;
	}
}
