/*
 * Turns formatted list text into display data: strToList splits a string into items at each <br/>
 * marker, and FilterListTag reads one item's inline <FS>, <FSB>, <FU>, <FGR> and <FGC> markup into
 * a FilterListTagEntity. FilterListTag picks a branch by which closing tags the text contains,
 * takes size and color attributes from the opening tags through listContentTagIsExist, and takes
 * the display text from listItemContent. Both helpers work by index searches on the raw string,
 * with no markup parser, so they expect the tags to be well formed.
 */
package com.evrobex.mmd.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ListDateInit {
	/**
	 * 将数据按<br/>分割
	 */
	public static List<String> strToList(String text){
		List<String> tehuiInfoList =new ArrayList<String>();
		// Null, empty, or input made only of <br/> markers and whitespace returns an empty list.
		if(TextUtils.isEmpty(text)||("").equals(text.replace("<br/>", "").trim())){
			String[] hospitalImgs = {
					"http://img4.jiwu.com/buildpic/52/2789/2789729_m.jpg",
			};	
			if(hospitalImgs != null && hospitalImgs.length > 0){
				List<String> hospitalList = new ArrayList<String>();
				for(int i = 0;i < hospitalImgs.length ;i ++){
					hospitalList.add(hospitalImgs[i]);
				}
			}
		}else{
			// The marker has no regex metacharacters, so split cuts at each literal <br/>;
			// trailing empty pieces are dropped but leading ones are kept, so "<br/>a<br/>b<br/>"
			// gives "", "a", "b".
			if(text.indexOf("<br/>")!=-1){
				String[] infoSplit=text.split("<br/>");
				for (int i = 0; i < infoSplit.length; i++) {
					tehuiInfoList.add(infoSplit[i]);
				}
				
			}else{
				// Without a marker the whole text, untrimmed, becomes the single item.
				tehuiInfoList.add(text);
			}
		}
			return tehuiInfoList;
	}
	
	/**
	 * 将特殊内容标签从数据中分离
	 */
	public static FilterListTagEntity FilterListTag(String text){		
		// text must not be null, since the first indexOf would throw; every branch below assigns
		// each entity field this method sets, so nothing is left from construction.
		FilterListTagEntity ftgEnt=new FilterListTagEntity();
		String textFSize=null;
		String textFSClor=null;
		String textFSBize=null;
		String textFSBClor=null;
		String textFUColor=null;
		// Branches are tried from the richest tag combination down and keyed only on closing tags,
		// so the first match wins: text with </FS>, </FSB>, </FU>, </FGR> and also </FGC> lands
		// here and reports FGC as false.
		if(text.indexOf("</FS>")!=-1 && text.indexOf("</FSB>")!=-1 && text.indexOf("</FU>")!=-1 && text.indexOf("</FGR>")!=-1){
			// Size and color both come from one combined "s=..&c=.." string, which the assignments
			// below split at the '&'.
			textFSize=listContentTagIsExist(text,"<FS");
			textFSClor=listContentTagIsExist(text,"<FS");
			textFSBize=listContentTagIsExist(text,"<FSB");
			textFSBClor=listContentTagIsExist(text,"<FSB");
			textFUColor=listContentTagIsExist(text,"<FU");
			
			// With "s=14&c=red" the size is the part before '&' minus "s=", giving "14"; with no
			// '&' only "s=" is stripped from the whole string.
			ftgEnt.textFSize=textFSize!=null?(textFSize.indexOf("&")!=-1?textFSize.substring(0, textFSize.indexOf("&")).replace("s=", ""):textFSize.replace("s=", "")):null;
			// The color is the part after '&' minus "c=", so "s=14&c=red" gives "red".
			ftgEnt.textFSClor=textFSClor!=null?(textFSClor.indexOf("&")!=-1?textFSClor.substring(textFSClor.indexOf("&")+1,textFSClor.length()).replace("c=", ""):textFSClor.replace("c=", "")):null;
			ftgEnt.textFSB=true;
			ftgEnt.textFSBize=textFSBize!=null?(textFSBize.indexOf("&")!=-1?textFSBize.substring(0,textFSBize.indexOf("&")).replace("s=", ""):textFSBize.replace("s=", "")):null;
			ftgEnt.textFSBClor=textFSBClor!=null?(textFSBClor.indexOf("&")!=-1?textFSBClor.substring(textFSBClor.indexOf("&")+1,textFSBClor.length()).replace("c=", ""):textFSBClor.replace("c=", "")):null;
			ftgEnt.textFU=true;
			// Only "c=" is stripped from the <FU> attributes, so "c=blue" gives "blue".
			ftgEnt.textFUColor=textFUColor!=null?textFUColor.replace("c=", ""):null;
			ftgEnt.textFGR=true;
			ftgEnt.textFGC=false;
			ftgEnt.textContent=listItemContent(text);
			
		}else if(text.indexOf("</FS>")!=-1 && text.indexOf("</FSB>")!=-1 && text.indexOf("</FU>")!=-1 && text.indexOf("</FGC>")!=-1){
			textFSize=listContentTagIsExist(text,"<FS");
			textFSClor=listContentTagIsExist(text,"<FS");
			textFSBize=listContentTagIsExist(text,"<FSB");
			textFSBClor=listContentTagIsExist(text,"<FSB");
			textFUColor=listContentTagIsExist(text,"<FU");
			
			ftgEnt.textFSize=textFSize!=null?(textFSize.indexOf("&")!=-1?textFSize.substring(0, textFSize.indexOf("&")).replace("s=", ""):textFSize.replace("s=", "")):null;
			ftgEnt.textFSClor=textFSClor!=null?(textFSClor.indexOf("&")!=-1?textFSClor.substring(textFSClor.indexOf("&")+1,textFSClor.length()).replace("c=", ""):textFSClor.replace("c=", "")):null;
			ftgEnt.textFSB=true;
			ftgEnt.textFSBize=textFSBize!=null?(textFSBize.indexOf("&")!=-1?textFSBize.substring(0,textFSBize.indexOf("&")).replace("s=", ""):textFSBize.replace("s=", "")):null;
			ftgEnt.textFSBClor=textFSBClor!=null?(textFSBClor.indexOf("&")!=-1?textFSBClor.substring(textFSBClor.indexOf("&")+1,textFSBClor.length()).replace("c=", ""):textFSBClor.replace("c=", "")):null;
			ftgEnt.textFU=true;
			ftgEnt.textFUColor=textFUColor!=null?textFUColor.replace("c=", ""):null;
			ftgEnt.textFGR=false;
			ftgEnt.textFGC=true;
			ftgEnt.textContent=listItemContent(text);
			
		}else if(text.indexOf("</FS>")!=-1 && text.indexOf("</FSB>")!=-1 && text.indexOf("</FU>")!=-1){			
			textFSize=listContentTagIsExist(text,"<FS");
			textFSClor=listContentTagIsExist(text,"<FS");
			textFSBize=listContentTagIsExist(text,"<FSB");
			textFSBClor=listContentTagIsExist(text,"<FSB");
			textFUColor=listContentTagIsExist(text,"<FU");
				
			ftgEnt.textFSize=textFSize!=null?(textFSize.indexOf("&")!=-1?textFSize.substring(0, textFSize.indexOf("&")).replace("s=", ""):textFSize.replace("s=", "")):null;
			ftgEnt.textFSClor=textFSClor!=null?(textFSClor.indexOf("&")!=-1?textFSClor.substring(textFSClor.indexOf("&")+1,textFSClor.length()).replace("c=", ""):textFSClor.replace("c=", "")):null;
			ftgEnt.textFSB=true;
			ftgEnt.textFSBize=textFSBize!=null?(textFSBize.indexOf("&")!=-1?textFSBize.substring(0,textFSBize.indexOf("&")).replace("s=", ""):textFSBize.replace("s=", "")):null;
			ftgEnt.textFSBClor=textFSBClor!=null?(textFSBClor.indexOf("&")!=-1?textFSBClor.substring(textFSBClor.indexOf("&")+1,textFSBClor.length()).replace("c=", ""):textFSBClor.replace("c=", "")):null;
			ftgEnt.textFU=true;
			ftgEnt.textFUColor=textFUColor!=null?textFUColor.replace("c=", ""):null;
			ftgEnt.textFGR=false;
			ftgEnt.textFGC=false;
			ftgEnt.textContent=listItemContent(text);
			
		}else if(text.indexOf("</FS>")!=-1 && text.indexOf("</FSB>")!=-1){			
			textFSize=listContentTagIsExist(text,"<FS");
			textFSClor=listContentTagIsExist(text,"<FS");
			textFSBize=listContentTagIsExist(text,"<FSB");
			textFSBClor=listContentTagIsExist(text,"<FSB");
			
			ftgEnt.textFSize=textFSize!=null?(textFSize.indexOf("&")!=-1?textFSize.substring(0, textFSize.indexOf("&")).replace("s=", ""):textFSize.replace("s=", "")):null;
			ftgEnt.textFSClor=textFSClor!=null?(textFSClor.indexOf("&")!=-1?textFSClor.substring(textFSClor.indexOf("&")+1,textFSClor.length()).replace("c=", ""):textFSClor.replace("c=", "")):null;
			ftgEnt.textFSB=true;
			ftgEnt.textFSBize=textFSBize!=null?(textFSBize.indexOf("&")!=-1?textFSBize.substring(0,textFSBize.indexOf("&")).replace("s=", ""):textFSBize.replace("s=", "")):null;
			ftgEnt.textFSBClor=textFSBClor!=null?(textFSBClor.indexOf("&")!=-1?textFSBClor.substring(textFSBClor.indexOf("&")+1,textFSBClor.length()).replace("c=", ""):textFSBClor.replace("c=", "")):null;
			ftgEnt.textFU=false;
			ftgEnt.textFUColor=null;
			ftgEnt.textFGR=text.contains("</FGR>")?(text.indexOf("</FGR>")!=-1?true:false):false;
			ftgEnt.textFGC=text.contains("</FGC>")?(text.indexOf("</FGC>")!=-1?true:false):false;
			ftgEnt.textContent=listItemContent(text);
			
		}else if(text.indexOf("</FS>")!=-1 && text.indexOf("</FU>")!=-1){			
			textFSize=listContentTagIsExist(text,"<FS");
			textFSClor=listContentTagIsExist(text,"<FS");
			textFUColor=listContentTagIsExist(text,"<FU");
		
			ftgEnt.textFSize=textFSize!=null?(textFSize.indexOf("&")!=-1?textFSize.substring(0, textFSize.indexOf("&")).replace("s=", ""):textFSize.replace("s=", "")):null;
			ftgEnt.textFSClor=textFSClor!=null?(textFSClor.indexOf("&")!=-1?textFSClor.substring(textFSClor.indexOf("&")+1,textFSClor.length()).replace("c=", ""):textFSClor.replace("c=", "")):null;
			// Without </FSB> the FSB fields are cleared even if an <FSB opening tag is in the
			// text.
			ftgEnt.textFSB=false;
			ftgEnt.textFSBize=null;
			ftgEnt.textFSBClor=null;
			ftgEnt.textFU=true;
			ftgEnt.textFUColor=textFUColor!=null?textFUColor.replace("c=", ""):null;
			ftgEnt.textFGR=text.contains("</FGR>")?(text.indexOf("</FGR>")!=-1?true:false):false;
			ftgEnt.textFGC=text.contains("</FGC>")?(text.indexOf("</FGC>")!=-1?true:false):false;
			ftgEnt.textContent=listItemContent(text);
			
		}else if(text.indexOf("</FSB>")!=-1 && text.indexOf("</FU>")!=-1){			
			// <FS> has no closing tag here, so size and color come only from the <FSB> tag.
			textFSBize=listContentTagIsExist(text,"<FSB");
			textFSBClor=listContentTagIsExist(text,"<FSB");
			textFUColor=listContentTagIsExist(text,"<FU");
		
			ftgEnt.textFSize=null;
			ftgEnt.textFSClor=null;
			ftgEnt.textFSB=true;
			ftgEnt.textFSBize=textFSBize!=null?(textFSBize.indexOf("&")!=-1?textFSBize.substring(0, textFSBize.indexOf("&")).replace("s=", ""):textFSBize.replace("s=", "")):null;
			ftgEnt.textFSBClor=textFSBClor!=null?(textFSBClor.indexOf("&")!=-1?textFSBClor.substring(textFSBClor.indexOf("&")+1,textFSBClor.length()).replace("c=", ""):textFSBClor.replace("c=", "")):null;
			ftgEnt.textFU=true;
			ftgEnt.textFUColor=textFUColor!=null?textFUColor.replace("c=", ""):null;
			ftgEnt.textFGR=text.contains("</FGR>")?(text.indexOf("</FGR>")!=-1?true:false):false;
			ftgEnt.textFGC=text.contains("</FGC>")?(text.indexOf("</FGC>")!=-1?true:false):false;
			ftgEnt.textContent=listItemContent(text);
			
		}else if(text.indexOf("</FS>")!=-1){
			textFSize=listContentTagIsExist(text,"<FS");
			textFSClor=listContentTagIsExist(text,"<FS");
			
			ftgEnt.textFSize=textFSize!=null?(textFSize.indexOf("&")!=-1?textFSize.substring(0, textFSize.indexOf("&")).replace("s=", ""):textFSize.replace("s=", "")):null;
			// Unlike the other branches, a tag holding only s= leaves the color null instead of
			// passing the size string through.
			ftgEnt.textFSClor=textFSClor!=null?(textFSClor.indexOf("&")!=-1?textFSClor.substring(textFSClor.indexOf("&")+1,textFSClor.length()).replace("c=", ""):(textFSClor.contains("c=")?textFSClor.replace("c=", ""):null)):null;
			ftgEnt.textFSB=false;
			ftgEnt.textFSBize=null;
			ftgEnt.textFSBClor=null;
			ftgEnt.textFU=false;
			ftgEnt.textFUColor=null;
			ftgEnt.textFGR=text.contains("</FGR>")?(text.indexOf("</FGR>")!=-1?true:false):false;
			ftgEnt.textFGC=text.contains("</FGC>")?(text.indexOf("</FGC>")!=-1?true:false):false;
			ftgEnt.textContent=listItemContent(text);
			
		}else if(text.indexOf("</FSB>")!=-1){
			textFSBize=listContentTagIsExist(text,"<FSB");
			textFSBClor=listContentTagIsExist(text,"<FSB");
		
			ftgEnt.textFSize=null;
			ftgEnt.textFSClor=null;
			ftgEnt.textFSB=true;
			ftgEnt.textFSBize=textFSBize!=null?(textFSBize.indexOf("&")!=-1?textFSBize.substring(0, textFSBize.indexOf("&")).replace("s=", ""):textFSBize.replace("s=", "")):null;
			ftgEnt.textFSBClor=textFSBClor!=null?(textFSBClor.indexOf("&")!=-1?textFSBClor.substring(textFSBClor.indexOf("&")+1,textFSBClor.length()).replace("c=", ""):textFSBClor.replace("c=", "")):null;
			ftgEnt.textFU=false;
			ftgEnt.textFUColor=null;
			ftgEnt.textContent=listItemContent(text);
			ftgEnt.textFGR=text.contains("</FGR>")?(text.indexOf("</FGR>")!=-1?true:false):false;
			ftgEnt.textFGC=text.contains("</FGC>")?(text.indexOf("</FGC>")!=-1?true:false):false;
			
		}else if(text.indexOf("</FU>")!=-1){			
			textFUColor=listContentTagIsExist(text,"<FU");
		
			ftgEnt.textFSize=null;
			ftgEnt.textFSClor=null;
			ftgEnt.textFSB=false;
			ftgEnt.textFSBize=null;
			ftgEnt.textFSBClor=null;
			ftgEnt.textFU=true;
			ftgEnt.textFUColor=textFUColor!=null?textFUColor.replace("c=", ""):null;
			ftgEnt.textContent=listItemContent(text);
			ftgEnt.textFGR=text.contains("</FGR>")?(text.indexOf("</FGR>")!=-1?true:false):false;
			ftgEnt.textFGC=text.contains("</FGC>")?(text.indexOf("</FGC>")!=-1?true:false):false;
			
		}else{
			ftgEnt.textFSize=null;
			ftgEnt.textFSClor=null;
			ftgEnt.textFSB=false;
			ftgEnt.textFSBize=null;
			ftgEnt.textFSBClor=null;
			ftgEnt.textFU=false;
			ftgEnt.textFUColor=null;
			// With no known closing tag the text is kept whole, including its spaces and any
			// opening tags.
			ftgEnt.textContent=text;
			ftgEnt.textFGR=text.contains("</FGR>")?(text.indexOf("</FGR>")!=-1?true:false):false;
			ftgEnt.textFGC=text.contains("</FGC>")?(text.indexOf("</FGC>")!=-1?true:false):false;
		}
		return ftgEnt;
	}
	/**
	 * 获取的fs、fsb、fu标签中字段名称和属性
	 */
	private static String listContentTagIsExist(String contentText,String tagValue){
		// Spaces are removed from the tag before testing for "s=" and "c=". tagValue must occur in
		// contentText, otherwise substring throws. "<FS" also matches the
		// start of "<FSB".
		String tagResult=contentText.substring(contentText.indexOf(tagValue), contentText.indexOf(">", contentText.indexOf(tagValue))).replace(" ", "");
		// The s= and c= positions are looked up only within the tag. With
		// both present the result is "s=<size>&c=<color>", so "<FS s=14 c=red>" gives
		// "s=14&c=red".
		if(tagResult.indexOf("s=")!=-1 && tagResult.indexOf("c=")!=-1){
			int sIndex=tagResult.indexOf("s=");
			int cIndex=tagResult.indexOf("c=");
			// Size is always placed first: "<FS c=red s=14>" becomes "<FSc=reds=14", the size part
			// runs from s= to the end ("s=14"), the color part from c= up to s= ("c=red"), giving
			// "s=14&c=red".
			tagResult=tagResult.substring(sIndex, sIndex<cIndex?cIndex:tagResult.length())+"&"+tagResult.substring(cIndex, cIndex<sIndex?sIndex:tagResult.length());
		}else if(tagResult.indexOf("s=")!=-1){
			tagResult=tagResult.substring(tagResult.indexOf("s="));
		}else if(tagResult.indexOf("c=")!=-1){
			tagResult=tagResult.substring(tagResult.indexOf("c="));
		}else{
			// A tag with neither attribute, such as "<FS>", gives null, and the callers then leave
			// that size or color null.
			tagResult=null;
		}
		return tagResult;
	}
	/**
	 * 获取的fs、fsb、fu标签中内容（被两者件间的数据）
	 */
	private static String listItemContent(String contentText){
		// All spaces are removed, including spaces inside the displayed content. The cut index is
		// taken from the stripped text.
		String listContent=contentText.replace("</FS>", "").replace("</FSB>", "").replace("</FU>", "").replace("</FGR>", "").replace("</FGC>", "").trim().replace(" ", "");
		// Only the text after the last '>' is kept, so "<FS s=14>A<FU c=red>B C</FU></FS>" becomes
		// "B C" without its space, "BC", and "A" between the opening tags is dropped; with no '>'
		// left the whole string is returned.
		listContent=listContent.substring(listContent.lastIndexOf(">")+1,listContent.length());
		return listContent;
	}
}
