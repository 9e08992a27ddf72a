/*
 * Holds the data for one home-page screen: a single nearby-store entry plus four lists. It has no
 * logic of its own, and each field stays null until its setter is called. Because it is
 * Serializable, serializing it succeeds only if the list implementations and their element types
 * are serializable too.
 */
package com.cynonix.anlai.rs.bean;

import java.io.Serializable;
import java.util.List;

public class MainPageBean implements Serializable{
	/**
	 *有关 首页配置信息
	 */
	private static final long serialVersionUID = 1L;
	
	private NearStoreBean nearStoreBean;  // 当前位置 附近 好友在购
	private List<CompanyBean> choicenessBeans; //每日精品集合
	private List<NearStoreBean> topSaleBeans;  //销量靠前商品集合
    private List<CompanyBean> recommendBeans; // 推荐陪送
    private List<ADBean> businessConfigBeans ; //特色业务广告
    
	public NearStoreBean getNearStoreBean() {
		return nearStoreBean;
	}
	public void setNearStoreBean(NearStoreBean nearStoreBean) {
		this.nearStoreBean = nearStoreBean;
	}
    
	public List<CompanyBean> getChoicenessBeans() {
		return choicenessBeans;
	}
	public void setChoicenessBeans(List<CompanyBean> choicenessBeans) {
		this.choicenessBeans = choicenessBeans;
	}
	public List<NearStoreBean> getTopSaleBeans() {
		return topSaleBeans;
	}
	public void setTopSaleBeans(List<NearStoreBean> topSaleBeans) {
		this.topSaleBeans = topSaleBeans;
	}
	public List<CompanyBean> getRecommendBeans() {
		return recommendBeans;
	}
	public void setRecommendBeans(List<CompanyBean> recommendBeans) {
		this.recommendBeans = recommendBeans;
	}
	public List<ADBean> getBusinessConfigBeans() {
		return businessConfigBeans;
	}
	public void setBusinessConfigBeans(List<ADBean> businessConfigBeans) {
		this.businessConfigBeans = businessConfigBeans;
	}
}
