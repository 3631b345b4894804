package cn.zenrevik.bean;

/**
 * One entry of the in-car audiobook recommendation list, decoded with Gson by CarRecommendParser.
 * No caller reads an entry's fields yet, so none are declared.
 */
public class RecommendInfo {
}
