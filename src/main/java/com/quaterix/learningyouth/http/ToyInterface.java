/*
 * Holds the query string for each server action; each begins with '?' and picks the handler
 * through its g, m and a parameters. ShareUrl ends with 'id=', so an article id has to be appended
 * after it.
 */
package com.quaterix.learningyouth.http;

/**
 * 
 * 接口联调 
 *
 */
public class ToyInterface {
	
	// 登录
	public static final String Login = "?g=api&m=user&a=login"; 	
	
	// 注册
	public static final String Register = "?g=api&m=register&a=index"; 	

	// 轮播图
	public static final String BANNER = "?g=api&m=slide&a=index"; 	

	// 风采
	public static final String FengCai = "?g=api&m=newslist&a=index"; 	
	
	// 我的收藏
	public static final String MyFavirate = "?g=api&m=newslist&a=collect"; 	
	
	// 文章详情
	public static final String Detail = "?g=api&m=newslist&a=content"; 	
	
	// 文章点赞
	public static final String ArticleZan = "?g=api&m=newslist&a=postlikes";
	
	// 添加评论
	public static final String AddComment = "?g=api&m=newslist&a=postcomment";

	// 添加收藏
	public static final String ArticleFavirate = "?g=api&m=newslist&a=favorite";
	
	// 取消收藏
	public static final String DeleteArticleFavirate = "?g=api&m=newslist&a=deletefavorite";

	// 意见反馈
	public static final String FeedBack = "?g=api&m=feedback&a=index";
	
	// 添加评论点赞
	public static final String CommentsZan = "?g=api&m=newslist&a=commentlikes";
		
	// 评论列表
	public static final String Comments = "?g=api&m=newslist&a=comments";
	
	// 分享的链接
	public static final String ShareUrl = "?g=Portal&m=article&a=index&id=";
	
	// 收藏列表 / 搜索
	public static final String SearchArticle = "?g=api&m=newslist&a=search";
	
	/**
	 * Unlike the fields above, this field and the next are plain static fields rather than final,
	 * so any code can reassign them at run time.
	 */
	public static String getYanCode = "?g=api&m=login&a=password_reset";							// 获取验证码
	
	public static String submitForgetPsw = "?g=api&m=login&a=forgot_password";						// 找回密码提交	

	
}
