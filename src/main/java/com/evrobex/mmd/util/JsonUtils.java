/*
 * Turns JSON response text into the app's model entities. Five methods walk an org.json tree by
 * hand, copying required keys into public fields and building nested lists item by item, while
 * parseObjFromJson hands the whole mapping to Gson. The hand-written methods create their result
 * before parsing and return it even when parsing fails with a JSONException: the first missing key
 * or wrongly typed value ends parsing in the method's outer catch and leaves a partly filled
 * entity. Only the circle and replyComment blocks have their own catch, so a failure there skips
 * just that block.
 */
package com.evrobex.mmd.util;

import com.google.gson.Gson;
import com.evrobex.mmd.model.AuthorEntity;
import com.evrobex.mmd.model.CircleEntity;
import com.evrobex.mmd.model.CommenPayloadEntity;
import com.evrobex.mmd.model.ImageEntity;
import com.evrobex.mmd.model.KeywordEntity;
import com.evrobex.mmd.model.MsgCommentEntity;
import com.evrobex.mmd.model.OwnerEntity;
import com.evrobex.mmd.model.ReplyCommentEntity;
import com.evrobex.mmd.model.TagEntity;
import com.evrobex.mmd.model.TopLikeEntity;
import com.evrobex.mmd.model.qz.HotTalkPicsItemEntity;
import com.evrobex.mmd.model.qz.QZHotTalkPicsEntity;
import com.evrobex.mmd.model.th.THEntity;
import com.evrobex.mmd.model.th.THProjectEntity;
import com.evrobex.mmd.model.wd.TopicEntity;
import com.evrobex.mmd.model.wd.WDPicEntity;
import com.evrobex.mmd.model.wd.WDTalkEntity;
import com.evrobex.mmd.model.xx.MessagesEntity;
import com.evrobex.mmd.model.xx.XXEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls share no state.
 */
public class JsonUtils {
    /**
     * Parses a page of hot topics into a QZHotTalkPicsEntity, returned as Object so callers must
     * cast it. Page fields are read first; then each element of hot_topics becomes a
     * HotTalkPicsItemEntity with its top_likers, image_urls and owner. Every listed key is
     * required: a topic missing, say, sticker_id throws, leaving hot_topics holding only the
     * topics before it.
     */
    public static Object qzJsonAnalytical(String jsonStr) {
        QZHotTalkPicsEntity qzentity = new QZHotTalkPicsEntity();
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            // The four page fields are read before the list, so a response lacking total_page
            // leaves hot_topics unassigned by this method.
            qzentity.total_page = dataJson.getInt("total_page");
            qzentity.page = dataJson.getInt("page");
            qzentity.code = dataJson.getInt("code");
            qzentity.type = dataJson.getInt("type");
            JSONArray hot_topics = dataJson.getJSONArray("hot_topics");
            // A fresh list is assigned before the loop, so an empty hot_topics array yields an
            // empty list, not null.
            qzentity.hot_topics = new ArrayList<HotTalkPicsItemEntity>();
            for (int i = 0; i < hot_topics.length(); i++) {
                JSONObject info = hot_topics.getJSONObject(i);
                HotTalkPicsItemEntity itemEntity = new HotTalkPicsItemEntity();
                // getInt throws on a missing key or a non-numeric value; Android's org.json also
                // accepts a number written as text, such as 7 in quotes, and truncates 7.9 to 7.
                itemEntity.uid = info.getInt("uid");
                itemEntity.visit_count = info.getInt("visit_count");
                itemEntity.comment_count = info.getInt("comment_count");
                itemEntity.imgs = info.getString("imgs");
                itemEntity.avatar_url = info.getString("avatar_url");
                itemEntity.circle_id = info.getInt("circle_id");
                itemEntity.des = info.getString("des");
                itemEntity.date = info.getLong("date");
                itemEntity.type = info.getInt("type");
                itemEntity.id = info.getInt("id");
                itemEntity.title = info.getString("title");
                itemEntity.content = info.getString("content");
                itemEntity.like_count = info.getInt("like_count");
                itemEntity.is_selection = info.getInt("is_selection");
                itemEntity.is_top = info.getInt("is_top");
                itemEntity.name = info.getString("name");
                itemEntity.user_id = info.getInt("user_id");
                itemEntity.sticker_id = info.getInt("sticker_id");
                //topLiker
                JSONArray toplikers = info.getJSONArray("top_likers");
                itemEntity.top_likers = new ArrayList<TopLikeEntity>();
                for (int j = 0; j < toplikers.length(); j++) {
                    JSONObject likers = toplikers.getJSONObject(j);
                    TopLikeEntity praiseEntity = new TopLikeEntity();
                    praiseEntity.id = likers.getInt("id");
                    praiseEntity.avatar_url = likers.getString("avatar_url");
                    praiseEntity.post_id = likers.getInt("post_id");
                    itemEntity.top_likers.add(praiseEntity);
                }
                //图片
                itemEntity.image_urls = new ArrayList<ImageEntity>();
                JSONArray imgs = info.getJSONArray("image_urls");
                for (int j = 0; j < imgs.length(); j++) {
                    JSONObject imgUrl = imgs.getJSONObject(j);
                    ImageEntity imgEntity = new ImageEntity();
                    imgEntity.image_url = imgUrl.getString("image_url");
                    itemEntity.image_urls.add(imgEntity);
                }
                //用户数据
                JSONObject owner = info.getJSONObject("owner");
                if (owner != null) {
                    OwnerEntity ownerEntity = new OwnerEntity();
                    ownerEntity.id = owner.getString("id");
                    ownerEntity.avatar_url = owner.getString("avatar_url");
                    ownerEntity.name = owner.getString("name");
                    itemEntity.owner = ownerEntity;
                }
                // The item is added only after every field and sublist has parsed, so a failing
                // topic never appears half-filled in the list.
                qzentity.hot_topics.add(itemEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returned even after a JSONException, so a non-null result does not mean the parse
        // succeeded.
        return qzentity;
    }

    /**
     * Parses a topics page into a WDPicEntity, returned as Object. Unlike qzJsonAnalytical it
     * reads page-level counts and a single owner before the topics array, and each TopicEntity
     * also gets tags with positions.
     */
    public static Object wdPicJsonAnalytical(String jsonStr) {
        WDPicEntity qzentity = new WDPicEntity();
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            qzentity.total_page = dataJson.getInt("total_page");
            qzentity.page = dataJson.getInt("page");
            qzentity.code = dataJson.getInt("code");
            qzentity.type = dataJson.getInt("type");
            qzentity.passive_like_count = dataJson.getInt("passive_like_count");
            // user_topic_count and user_post_count are kept as strings; Android's org.json
            // getString turns a JSON number such as 12 into the text 12.
            qzentity.user_topic_count = dataJson.getString("user_topic_count");
            qzentity.user_post_count = dataJson.getString("user_post_count");
             //用户数据
                JSONObject owner = dataJson.getJSONObject("owner");
                if (owner != null) {
                    OwnerEntity ownerEntity = new OwnerEntity();
                    ownerEntity.id = owner.getString("id");
                    ownerEntity.avatar_url = owner.getString("avatar_url");
                    ownerEntity.name = owner.getString("name");
                    qzentity.owner = ownerEntity;
                }
            JSONArray hot_topics = dataJson.getJSONArray("topics");
            qzentity.topics = new ArrayList<TopicEntity>();
            
            for (int i = 0; i < hot_topics.length(); i++) {
                JSONObject info = hot_topics.getJSONObject(i);
                TopicEntity itemEntity = new TopicEntity();
                itemEntity.uid = info.getInt("uid");
                itemEntity.visit_count = info.getInt("visit_count");
                itemEntity.imgs = info.getString("imgs");
                itemEntity.comment_count = info.getInt("comment_count");
                itemEntity.avatar_url = info.getString("avatar_url");
                itemEntity.des = info.getString("des");
                itemEntity.date = info.getLong("date");
                itemEntity.type = info.getInt("type");
                itemEntity.id = info.getInt("id");
                itemEntity.title = info.getString("title");
                itemEntity.content = info.getString("content");
                itemEntity.like_count = info.getInt("like_count");
                itemEntity.is_top = info.getInt("is_top");
                itemEntity.name = info.getString("name");
                // The topic's offsets are stored as strings, while each tag's offsets below become
                // floats.
                itemEntity.offset_y = info.getString("offset_y");
                itemEntity.offset_x = info.getString("offset_x");
                
                
                //tag
                JSONArray tage = info.getJSONArray("tags");
                
                itemEntity.tags = new ArrayList<TagEntity>();
                for (int j = 0; j < tage.length(); j++) {
                    JSONObject likers = tage.getJSONObject(j);
                    TagEntity praiseEntity = new TagEntity();
                    praiseEntity.id = likers.getInt("id");
                    praiseEntity.content = likers.getString("content");
                    praiseEntity.post_id = likers.getInt("post_id");
                    // getDouble is narrowed to float: 0.125 stays exact, but 0.1 becomes the
                    // nearest float, about 0.1000000015.
                    praiseEntity.offset_x = (float) likers.getDouble("offset_x");
                    praiseEntity.offset_y = (float) likers.getDouble("offset_y");
                    itemEntity.tags.add(praiseEntity);
                }
                //topLiker
                JSONArray toplikers = info.getJSONArray("top_likers");
                itemEntity.top_likers = new ArrayList<TopLikeEntity>();
                for (int j = 0; j < toplikers.length(); j++) {
                    JSONObject likers = toplikers.getJSONObject(j);
                    TopLikeEntity praiseEntity = new TopLikeEntity();
                    praiseEntity.id = likers.getInt("id");
                    praiseEntity.avatar_url = likers.getString("avatar_url");
                    praiseEntity.post_id = likers.getInt("post_id");
                    itemEntity.top_likers.add(praiseEntity);
                }
                //图片
                itemEntity.image_urls = new ArrayList<ImageEntity>();
                JSONArray imgs = info.getJSONArray("image_urls");
                for (int j = 0; j < imgs.length(); j++) {
                    JSONObject imgUrl = imgs.getJSONObject(j);
                    ImageEntity imgEntity = new ImageEntity();
                    imgEntity.image_url = imgUrl.getString("image_url");
                    itemEntity.image_urls.add(imgEntity);
                }
                qzentity.topics.add(itemEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return qzentity;
    }

    /**
     * Parses a response with code, payload2.cursor and a payload array into a THEntity, one
     * THProjectEntity per array element. Its keys are camelCase, such as createTime and imageUrl,
     * rather than the snake_case of the first two methods.
     */
    public static THEntity jpJsonAnalytical(String jsonStr) {
        THEntity qzentity = new THEntity();
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            qzentity.code = dataJson.getInt("code");
            // A missing payload2 throws here, before qzentity.payload2 is created, so only code is
            // kept.
            JSONObject payload2 = dataJson.getJSONObject("payload2");
            qzentity.payload2 = new CommenPayloadEntity();
            if (payload2 != null) {
                // cursor is read as a long; a payload2 without cursor throws and leaves payload
                // unbuilt.
                qzentity.payload2.cursor = payload2.getLong("cursor");
            }
            dataJson.getJSONArray("payload");
            JSONArray payloadArray = dataJson.getJSONArray("payload");
            qzentity.payload = new ArrayList<THProjectEntity>();
            for (int i = 0; i < payloadArray.length(); i++) {
                JSONObject info = payloadArray.getJSONObject(i);
                THProjectEntity itemEntity = new THProjectEntity();
                itemEntity.badge = info.getInt("badge");
                itemEntity.contract = info.getInt("contract");
                itemEntity.createTime = info.getLong("createTime");
                itemEntity.id = info.getInt("id");
                itemEntity.imageUrl = info.getString("imageUrl");
                itemEntity.info = info.getString("info");
                itemEntity.name = info.getString("name");
                itemEntity.offTime = info.getString("offTime");
                itemEntity.originalPrice = info.getString("originalPrice");
                itemEntity.quota = info.getString("quota");
                itemEntity.recommendReason = info.getString("recommendReason");
                itemEntity.salePrice = info.getString("salePrice");
                itemEntity.startTime = info.getString("startTime");
                qzentity.payload.add(itemEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return qzentity;
    }

    /**
     * Parses a cursor-paged list into a WDTalkEntity. Each KeywordEntity gets a required author,
     * an optional circle, counts and flags, and imageUrls as a String array sized to the JSON
     * array.
     */
    public static WDTalkEntity wdTallkCollectionJsonAnalytical(String jsonStr) {
        WDTalkEntity qzentity = new WDTalkEntity();
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            qzentity.code = dataJson.getInt("code");
            JSONObject payload2 = dataJson.getJSONObject("payload2");
            qzentity.payload2 = new CommenPayloadEntity();
            if (payload2 != null) {
                qzentity.payload2.cursor = payload2.getLong("cursor");
            }
            dataJson.getJSONArray("payload");
            JSONArray payloadArray = dataJson.getJSONArray("payload");
            qzentity.payload = new ArrayList<KeywordEntity>();
            for (int i = 0; i < payloadArray.length(); i++) {
                JSONObject info = payloadArray.getJSONObject(i);
                KeywordEntity itemEntity = new KeywordEntity();
                // author is required; a missing one throws and drops this entry and all later
                // ones.
                JSONObject authorJsonB = info.getJSONObject("author");
                itemEntity.author = new AuthorEntity();
                itemEntity.author.followingCount = authorJsonB.getInt("followingCount");
                itemEntity.author.avatarUrl = authorJsonB.getString("avatarUrl");
                itemEntity.author.followerCount = authorJsonB.getInt("followerCount");
                itemEntity.author.following = authorJsonB.getBoolean("following");
                itemEntity.author.follower = authorJsonB.getBoolean("follower");
                itemEntity.author.name = authorJsonB.getString("name");
                itemEntity.author.id = authorJsonB.getString("id");
                // A post without circle keeps circle null and parsing goes on. Because circle is
                // assigned before its fields, a circle lacking circle_image keeps id and title set
                // and image and content unset.
                try {
                    JSONObject circleJson = info.getJSONObject("circle");
                    itemEntity.circle = new CircleEntity();
                    itemEntity.circle.circle_id = circleJson.getString("circle_id");
                    itemEntity.circle.circle_title = circleJson.getString("circle_title");
                    itemEntity.circle.circle_image = circleJson.getString("circle_image");
                    itemEntity.circle.circle_content = circleJson.getString("circle_content");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // collect and faved must be JSON booleans or the strings true or false; anything
                // else throws.
                itemEntity.collect = info.getBoolean("collect");
                itemEntity.commentCount = info.getInt("commentCount");
                itemEntity.content = info.getString("content");
                itemEntity.favCount = info.getInt("favCount");
                itemEntity.faved = info.getBoolean("faved");
                itemEntity.id = info.getString("id");
                JSONArray imgs = info.getJSONArray("imageUrls");
                // The array is sized first and filled by index, so an empty imageUrls gives a
                // zero-length array, never null.
                itemEntity.imageUrls = new String[imgs.length()];
                for (int j = 0; j < imgs.length(); j++) {
                    // The cast throws ClassCastException for a non-string element such as a
                    // number; the outer catch handles only JSONException, so that error leaves the
                    // method.
                    itemEntity.imageUrls[j] = (String) imgs.get(j);
                }
                itemEntity.recommendImageUrl = info.getString("recommendImageUrl");
                itemEntity.title = info.getString("title");
                itemEntity.top = info.getBoolean("top");
                itemEntity.views = info.getInt("views");
                // createTime is read last, so an entry missing it is dropped even though all its
                // other fields parsed.
                itemEntity.createTime = info.getLong("createTime");
                qzentity.payload.add(itemEntity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return qzentity;
    }
    
    /**
     * Parses a cursor-paged message list into an XXEntity. Each MessagesEntity nests a comment,
     * which holds its post and that post's author, the comment's owner, an optional post circle
     * and an optional replyComment. All of this is read through commentJson, so a message with no
     * comment object ends the parse.
     */
    public static XXEntity wdMesgJsonAnalytical(String jsonStr) {
        XXEntity xxEntity = new XXEntity();
        try {
            JSONObject dataJson = new JSONObject(jsonStr);
            xxEntity.code = dataJson.getInt("code");
            JSONObject payload2 = dataJson.getJSONObject("payload2");
            xxEntity.payload2 = new CommenPayloadEntity();
            if (payload2 != null) {
                xxEntity.payload2.cursor = payload2.getLong("cursor");
            }
            JSONArray payloadArray = dataJson.getJSONArray("payload");
            xxEntity.payload = new ArrayList<MessagesEntity>();
            for (int i = 0; i < payloadArray.length(); i++) {
                JSONObject info = payloadArray.getJSONObject(i);
                MessagesEntity itemEntity = new MessagesEntity();
                itemEntity.type = info.getInt("type");
                itemEntity.unread = info.getBoolean("unread");
                //comment
                JSONObject commentJson = info.getJSONObject("comment");
                itemEntity.comment = new MsgCommentEntity();
                itemEntity.comment.createTime = commentJson.getLong("createTime");
                itemEntity.comment.id = commentJson.getString("id");
                itemEntity.comment.content = commentJson.getString("content");
                //post
                JSONObject postJson = commentJson.getJSONObject("post");
                itemEntity.comment.post = new KeywordEntity();
                //author
                JSONObject authorInfoJson = postJson.getJSONObject("author");
                itemEntity.comment.post.author = new AuthorEntity();
                itemEntity.comment.post.author.followingCount = authorInfoJson.getInt("followingCount");
                itemEntity.comment.post.author.avatarUrl = authorInfoJson.getString("avatarUrl");
                itemEntity.comment.post.author.followerCount = authorInfoJson.getInt("followerCount");
                itemEntity.comment.post.author.following = authorInfoJson.getBoolean("following");
                itemEntity.comment.post.author.follower = authorInfoJson.getBoolean("follower");
                itemEntity.comment.post.author.name = authorInfoJson.getString("name");
                itemEntity.comment.post.author.id = authorInfoJson.getString("id");
                itemEntity.comment.post.collect = postJson.getBoolean("collect");
                itemEntity.comment.post.commentCount = postJson.getInt("commentCount");
                itemEntity.comment.post.content = postJson.getString("content");
                itemEntity.comment.post.favCount = postJson.getInt("favCount");
                itemEntity.comment.post.faved = postJson.getBoolean("faved");
                itemEntity.comment.post.id = postJson.getString("id");
                JSONArray imgsinfo = postJson.getJSONArray("imageUrls");
                itemEntity.comment.post.imageUrls = new String[imgsinfo.length()];
                for (int j = 0; j < imgsinfo.length(); j++) {
                    itemEntity.comment.post.imageUrls[j] = (String) imgsinfo.get(j);
                }
                itemEntity.comment.post.recommendImageUrl = postJson.getString("recommendImageUrl");
                itemEntity.comment.post.title = postJson.getString("title");
                itemEntity.comment.post.top = postJson.getBoolean("top");
                itemEntity.comment.post.views = postJson.getInt("views");
                itemEntity.comment.post.createTime = postJson.getLong("createTime");
                // replyComment is always created, so callers get a non-null object whose fields
                // stay unset when the JSON has no reply.
                itemEntity.comment.replyComment =new ReplyCommentEntity();
                
                //imgs
                JSONArray imgsComment = commentJson.getJSONArray("imageUrls");
                itemEntity.comment.imageUrls = new ArrayList<String>();
                for (int j = 0; j < imgsComment.length(); j++) {
                    itemEntity.comment.imageUrls.add((String) imgsComment.get(j));
                }
                //owner
                JSONObject authorJson = commentJson.getJSONObject("owner");
                // owner uses the same seven author keys as the post's author and is required,
                // unlike the circle.
                itemEntity.comment.owner = new AuthorEntity();
                itemEntity.comment.owner.followingCount = authorJson.getInt("followingCount");
                itemEntity.comment.owner.avatarUrl = authorJson.getString("avatarUrl");
                itemEntity.comment.owner.followerCount = authorJson.getInt("followerCount");
                itemEntity.comment.owner.following = authorJson.getBoolean("following");
                itemEntity.comment.owner.follower = authorJson.getBoolean("follower");
                itemEntity.comment.owner.name = authorJson.getString("name");
                itemEntity.comment.owner.id = authorJson.getString("id");
                // The circle is read from the post, after the owner, and failures here are caught,
                // so the message is still added.
                try {
                    JSONObject circleJson = postJson.getJSONObject("circle");
                    itemEntity.comment.post.circle = new CircleEntity();
                    itemEntity.comment.post.circle.circle_id = circleJson.getString("circle_id");
                    itemEntity.comment.post.circle.circle_title = circleJson.getString("circle_title");
                    itemEntity.comment.post.circle.circle_image = circleJson.getString("circle_image");
                    itemEntity.comment.post.circle.circle_content = circleJson.getString("circle_content");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
                
                try {
                    // The has() checks skip the block quietly when replyComment or
                    // replyCommentContent is absent; images are read only when content exists, and
                    // if replyCommentImageUrls is then missing the catch keeps the content already
                    // set.
                    if (commentJson.has("replyComment")) {
                        JSONObject replyCommenJson = commentJson.getJSONObject("replyComment");
                        if (replyCommenJson.has("replyCommentContent")) {
                            itemEntity.comment.replyComment.replyCommentContent = replyCommenJson.getString("replyCommentContent");
                            JSONArray replyCommentImageUrlsJson = replyCommenJson.getJSONArray("replyCommentImageUrls");
                            // An empty array leaves replyCommentImageUrls unset rather than a
                            // zero-length array; a list of two URLs gives a two-element array.
                            if (replyCommentImageUrlsJson != null && replyCommentImageUrlsJson.length() > 0) {
                                itemEntity.comment.replyComment.replyCommentImageUrls = new String[replyCommentImageUrlsJson.length()];
                                for (int j = 0; j < replyCommentImageUrlsJson.length(); j++) {
                                    itemEntity.comment.replyComment.replyCommentImageUrls[j] = (String) replyCommentImageUrlsJson.get(j);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                xxEntity.payload.add(itemEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A JSONException returns the entity with only the messages before the failing one.
        return xxEntity;
    }
    
    	/**
    	 * Maps jsonData onto classT's fields with a new Gson per call and returns null when Gson
    	 * throws, as on malformed JSON or a type mismatch; Gson also returns null for null or
    	 * empty input. The caller must cast the result to classT.
    	 */
    	public static Object parseObjFromJson(String jsonData, Class<?> classT){
	     	   Object o = null;
	     	   Gson gson = new Gson();
	     	   try {
	     		   o = gson.fromJson(jsonData, classT);
			   	  }catch (Exception e) {
				   e.printStackTrace();
			  	  }

	     	   return o;
	     }	
 
}
