/*
 * Builds request URLs for the app's HTTP API by joining one host prefix with a path chosen by enum
 * constant. Each RequestApiType constant overrides toString to return its path, and generateUrl
 * appends that string to DEFAULT_HOST; callers then add their own query parameters. Most paths end
 * in "?" so parameters can follow at once, while a few end without it. DEFAULT_HOST is a public
 * non-final static, so assigning it changes every URL built afterwards.
 */
package com.evrobex.mmd.network;

public class RequestApi {

	/**
	 * Has no trailing slash because every path starts with "/", so joining the two yields exactly
	 * one separator; a host ending in "/" would give a double slash.
	 */
	public static String DEFAULT_HOST = "http://api2.app.example";

	/**
	 * Pure concatenation with no encoding or validation; a null type throws NullPointerException
	 * from the toString call.
	 */
	public static String generateUrl(RequestApiType type){
		// For GET_HOME_PAGE the result is DEFAULT_HOST followed by "/homePageV3?", ready for
		// "key=value&..." to be appended.
		String url = String.format("%s%s", DEFAULT_HOST,type.toString());
		return url;
	}
	
	/**
	 * The path lives only in toString; name() and valueOf still use the constant identifiers, so
	 * logging a constant with string concatenation prints the path, not the name.
	 */
	public enum RequestApiType{
		
		GET_HOME_PAGE{
			public String toString(){
				return "/homePageV3?";
			}
		},
		/**
		 * Ends without "?", unlike most entries, so a caller adding parameters must supply the
		 * separator itself; REGISTER, GET_BAIKEDETAIL and GET_HOSPITAL_DETAIL are the same.
		 */
		GET_HOME_PAGE_LOAD_MORE{
			public String toString(){
				return "/hospital/recommendJournals";
			}
		},
		SEND_VERIFY_CODE{
			public String toString(){
				return "/sendVerifyCode?";
			}
		},
		THIRD_LOGIN{
			public String toString(){
				return "/thirdLogin?";
			}
		},
		REGISTER{
			public String toString(){
				return "/registerV2";
			}
		},
		FIND_PASSWORD{
			public String toString(){
				return "/findPwd?";
			}
		},
		AUTOLOGIN{
			public String toString(){
				return "/autoLogin?";
			}
		},
		UPDATE_USERINFO{
			public String toString(){
				return "/updateUserInfo?";
			}
		},
		USER_LOGIN{
			public String toString(){
				return "/login?";
			}
		},
		GET_SELECTED{
			public String toString(){
				return "/getRecommendPostList?";
			}
		},
		GET_CIRCLELIST{
			public String toString(){
				return "/getCircleList?";
			}
		},
		GET_CIRCLEPOSTLIST{
			public String toString(){
				return "/getCirclePostList?";
			}
		},
		GET_COMMERCIAL_PROJECTS{
			public String toString(){
				return "/hospital/projects?";
			}
		},
		GET_PREDETERMINE{
			public String toString(){
				return "/commercial/predetermineV2?";
			}
		},
		PAY_ORDER{
			public String toString(){
				return "/pay/bespeak?";
			}
		},
		PAY_PAYMENTNOTICE{
			public String toString(){
				return "/pay/bespeakPayment?";
			}
		},
		GET_POSTDETAIL{
			public String toString(){
				return "/getPostDetail?";
			}
		},
		GET_PROJECTINFO_DETAIL{
			public String toString(){
				return "/hospital/getProjectInfo?";
			}
		},
		GET_COMMERCIAL_HOSPITALS{
			public String toString(){
				return "/commercial/hospitals?";
			}
		},
		GET_COLLECTPOST{
			public String toString(){
				return "/collectPost?";
			}
		},
		GET_MESSAGES{
			public String toString(){
				return "/getMessages?";
			}
		},
		GET_MYCOLLECTPROJECTS{
			public String toString(){
				return "/hospital/myCollectProjects?";
			}
		},
		GET_COLLECTLIST{
			public String toString(){
				return "/myCollects?";
			}
		},
		GET_USER_POSTS{
			public String toString(){
				return "/getUserPosts?";
			}
		},
		GET_MY_PREDETERMINE{
			public String toString(){
				return "/commercial/userPredetermineV2?";
			}
		},
		SEND_ISSUE{
			public String toString(){
				return "/issue?";
			}
		},
		GET_CIRCLETOPICLIST{
			public String toString(){
				return "/getCircleTopicList?";
			}
		},
		LIKE_POST{
			public String toString(){
				return "/favoritePost?";
			}
		},
		TOPIC_DETAIL{
			public String toString(){
				return "/topicDetail?";
			}
		},
		GET_COMMENTLIST{
			public String toString(){
				return "/getCommentList?";
			}
		},
		GET_JOURNAL_COMMENTLIST{
			public String toString(){
				return "/hospital/journalDetail?";
			}
		},
		COMMENT{
			public String toString(){
				return "/comment?";
			}
		},
		GET_STICKER{
			public String toString(){
				return "/getSticker?";
			}
		},
		ADDPOST{
			public String toString(){
				return "/addPost?";
			}
		},
		SEND_OPINION{
			public String toString(){
				return "/sendOpinion?";
			}
		},
		VERSION_INFO{
			public String toString(){
				return "/versionInfo?";
			}
		},
		GET_UNREADCOUN{
			public String toString(){
				return "/getUnreadCount?";
			}
		},
		GET_DELETEPOST{
			public String toString(){
				return "/deletePost?";
			}
		},
		/**
		 * Distinct from GET_HOME_PAGE: this one maps to the V2 home path, that one to V3, so the
		 * two constants produce different URLs.
		 */
		GET_HOMEPAGE{
			public String toString(){
				return "/homePageV2?";
			}
		},
		GET_BAIKES{
			public String toString(){
				return "/getBaikes?";
			}
		},
		GET_BAIKEDETAIL{
			public String toString(){
				return "/getBaikeDetailV2";
			}
		},
		GET_HOSPITALS{
			public String toString(){
				return "/hospital/getHospitalsByArea?";
			}
		},
		GET_VERIFYTICKET{
			public String toString(){
				return "/verifyTicket?";
			}
		},
		GET_CHATGROUPS{
			public String toString(){
				return "/getChatGroups?";
			}
		},
		GET_USERCHATGROUPS{
			public String toString(){
				return "/getUserChatGroups?";
			}
		},
		GET_GROUPMEMBERS{
			public String toString(){
				return "/getGroupMembers?";
			}
		},
		GET_HOSPITAL_DETAIL{
			public String toString(){
				return "/hospital/getHospitalInfoV2";
			}
		},
		GET_HOSPITALCOMMENTS{
			public String toString(){
				return "/hospital/getHospitalComments?";
			}
		},
		GET_COLLECTHOSPITAL{
			public String toString(){
				return "/hospital/collectHospital?";
			}
		},
		GET_MYCOLLECTHOSPITALS{
			public String toString(){
				return "/hospital/myCollectHospitals?";
			}
		},
		GET_HOSPITALCOMMENT{
			public String toString(){
				return "/hospital/hospitalComment?";
			}
		},
		GET_CATEGORYS{
			public String toString(){
				return "/getCategorys?";
			}
		},
		GET_CATEGORYDETAIL{
			public String toString(){
				return "/getCategoryDetail?";
			}
		},
		GET_HOSPITALPROJECT_NAME_LIST{
			public String toString(){
				return "/hospital/hospitalProject?";
			}
		},
		GET_COLLECTPROJECT{
			public String toString(){
				return "/hospital/collectProject?";
			}
		},
		GET_BAIKECOMMENTLIST{
			public String toString(){
				return "/getBaikeCommentList?";
			}
		},
		RE_BAIKECOMMENT{
			public String toString(){
				return "/baikeComment?";
			}
		},
		GET_CHART_SINGLE_USERINFO{
			public String toString(){
				return "/getUserInfo?";
			}
		},
		GET_PROJECTRANK_ZHANGCHAO{
			public String toString(){
				return "/hospital/projectRank?";
			}
		},
		GET_PROJECTRANK_IS_ZHANGCHAO{
			public String toString(){
				return "/hospital/projectIsRank?";
			}
		},
		GET_DOCTOR_INFO{
			public String toString(){
				return "/hospital/getDoctorInfo?";
			}
		},
		GET_USERINTEGRAL{
			public String toString(){
				return "/userIntegral?";
			}
		},
		GET_USER_SIGNINTEGRAL{
			public String toString(){
				return "/dayUserIntegral?";
			}
		},
		GET_USER_INTEGRALLIST{
			public String toString(){
				return "/userIntegralList?";
			}
		},
		GET_USER_APPLY{
			public String toString(){
				return "/userApply?";
			}
		},
		GET_USER_VOTE{
			public String toString(){
				return "/userVote?";
			}
		},
		GET_HOSPITAL_JOURNALS{
			public String toString(){
				return "/hospital/journals?";
			}
		}, 
		/**
		 * Unlike the neighbouring journal entries, this path sits at the root rather than under
		 * "/hospital".
		 */
		GET_HOSPITAL_CREATE_JOURNAL{
			public String toString(){
				return "/createCircleJournal?";
			}
		}, 
		GET_HOSPITAL_JOURNAL_TAGS{
			public String toString(){
				return "/hospital/journalTags?";
			}
		},
		GET_HOSPITAL_JOURNAL_COMMENT{
			public String toString(){
				return "/hospital/journalComment?";
			}
		}, 
		GET_HOSPITAL_JOURNAL_BYTAG{
			public String toString(){
				return "/hospital/journalsByTag?";
			}
		},
		GET_GROUPMEMBERS_V2{
			public String toString(){
				return "/getGroupMembersV2?";
			}
		},
		/**
		 * GET_ADD_GROUP_NOTICE returns the same path, so both constants build identical URLs and
		 * differ only in which constant a caller passes.
		 */
		GET_NOTICE_GROUP_CHAT{
			public String toString(){
				return "/chatGroupNotice?";
			}
		},
		GET_CHATGROUP_INFO{
			public String toString(){
				return "/getChatGroup?";
			}
		},
		GET_ADD_GROUP_NOTICE{
			public String toString(){
				return "/chatGroupNotice?";
			}
		},
		GET_USER_INFOBY_UUID{
			public String toString(){
				return "/getUserInfoByUUID?";
			}
		},
		GET_HXUSER_INFOBY_EMNAME{
			public String toString(){
				return "/getUserInfoByEmName?";
			}
		},
		GET_JOURNALS_TO_PRAISE{
			public String toString(){
				return "/hospital/journalsToPraise?";
			}
		},
		GET_JOURNALS_NOTTO_PRAISE{
			public String toString(){
				return "/hospital/journalsNotToPraise?";
			}
		},
		GET_JOURNALS_DELETE{
			public String toString(){
				return "/hospital/journalDelete?";
			}
		},
		GET_SECRET_KEY{
			public String toString(){
				return "/getKey?";
			}
		},
		GET_CIRCLE_JOURNALS{
			public String toString(){
				return "/getCircleJournals?";
			}
		},
		GET_CIRCLES_TYPE{
			public String toString(){
				return "/getCircles?";
			}
		},
		/**
		 * Last constant; a new entry needs a comma added after this block.
		 */
		GET_HOTTOPICLIST{
			public String toString(){
				return "/getHotTopicList?";
			}
		}
		
	}
}
