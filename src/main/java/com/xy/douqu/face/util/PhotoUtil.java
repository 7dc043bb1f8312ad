/*
 * Builds face-photo and label-effect entities from parallel string arrays in resources, where a
 * name array and a display-name array are read at the same index. Photo images come from the
 * plugin loaders in MergeImg, and a type of 0 selects the boy arrays while any other value selects
 * the girl arrays. Label entries pair each name with a resource id from MergeImg.getResId. The
 * random helpers fall back to a uniformly chosen entry.
 */
package com.xy.douqu.face.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.zenbemex.R;
import com.xy.douqu.face.Constant;
import com.xy.douqu.face.model.photo.LabelEffect;
import com.xy.douqu.face.model.photo.PhotoEntity;
import com.xy.douqu.face.ui.MyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PhotoUtil {

	public static List<PhotoEntity> getPhotoEntityByType(Context context,short type){
		// Any type other than 0, not only 1, selects the girl set. The name array chosen below
		// follows the same rule and must be at least as long as the photo array, since both are
		// read at index i.
		int resId = R.array.photo_boy;
		if(type == 0){
			resId = R.array.photo_boy;
		}else{
			resId = R.array.photo_girl;
		}
		int namdId = R.array.photo_boy_name;
		if(type == 0){
			namdId = R.array.photo_boy_name;
		}else{
			namdId = R.array.photo_girl_names;
		}
		String photoDatas[] =  context.getResources().getStringArray(resId);
		String photoNames[] =  context.getResources().getStringArray(namdId);
		List<String> list = Arrays.asList(photoDatas);
		List<String> nameList = Arrays.asList(photoNames);
		List<PhotoEntity> photoList = new ArrayList<PhotoEntity>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			String photoName = list.get(i);
			String showName = nameList.get(i);
			BitmapDrawable photoDrawable;
			// Constant.isLoadWebZip decides, for each image, whether the drawable comes from the
			// online plugin loader or the local one; both use the plugin returned by
			// MyApplication.getUsePlugin().
			if(Constant.isLoadWebZip){
				photoDrawable= MergeImg.getOnLinePluginImgDensity(MyApplication.getUsePlugin(),photoName);
			}else{
				photoDrawable= MergeImg.getPluginImgDensity(MyApplication.getUsePlugin(),photoName);
			}
			PhotoEntity entity = new PhotoEntity(type, photoName, showName, photoDrawable);
			photoList.add(entity);
			//追加同名的其他图片，名称为 photoName_j
			int count = MyApplication.getItemCount(photoName);
			// Variants are numbered 1 to count-1 and share the base entry's display name. For
			// example, a count of 3 for "f" yields entries f, f_1 and f_2, while a count of 0 or 1
			// adds none.
			for (int j = 1; j < count; j++) {
				if(Constant.isLoadWebZip){
					photoDrawable= MergeImg.getOnLinePluginImgDensity(MyApplication.getUsePlugin(),photoName+"_"+j);
				}else{
					photoDrawable = MergeImg.getPluginImgDensity(MyApplication.getUsePlugin(),photoName+"_"+j);
				}
				PhotoEntity entity1 = new PhotoEntity(type, photoName+"_"+j, showName, photoDrawable);
				photoList.add(entity1);
			}
		}
		return photoList;
	}
	
	public static PhotoEntity getRandomPhotoEntityByType(Context context,short type){
		int resId = R.array.photo_boy;
		if(type == 0){
			resId = R.array.photo_boy;
		}else{
			resId = R.array.photo_girl;
		}
		int nameResId = R.array.photo_boy_name;
		if(type == 0){
			nameResId = R.array.photo_boy_name;
		}else{
			nameResId = R.array.photo_girl_names;
		}
		String photoDatas[] =  context.getResources().getStringArray(resId);
		String photoNames[] =  context.getResources().getStringArray(nameResId);
		// One uniformly chosen index is used for both arrays. Unlike the list builder, the image
		// always comes from the local loader with the plugin named "default", whatever
		// Constant.isLoadWebZip says.
		int index = new Random().nextInt(photoDatas.length);
		BitmapDrawable photoDrawable= MergeImg.getPluginImgDensity("default",photoDatas[index]);
		return new PhotoEntity(type, photoDatas[index], photoNames[index], photoDrawable);
	}
	
	public static short getSexByPhotoName(Context context,String photoName){
		// Returns 1 only when the name, with one trailing _<digits> suffix removed, is listed in
		// the girl array, so "f_2" is looked up as "f". Blank names and every other name give 0.
		short sex = 0;
		if(!StringUtils.isNull(photoName)){
			int resId = R.array.photo_girl;
		    String photoDatas[] =  context.getResources().getStringArray(resId);
			List<String> list = Arrays.asList(photoDatas);
			// 变体 <face>_<n> 按其原名查找
			if(list.contains(photoName.replaceAll("_\\d+$", ""))){
				sex = 1;
			}
		}else{
			sex = 0;
		}
		return sex;
	}
	
	/**
	 * Builds one LabelEffect per entry of label_effect, paired by index with label_effect_name and
	 * with a resource id from MergeImg.getResId.
	 */
	public static List<LabelEffect> getLabelEffect(Context context){
		String[] names =  context.getResources().getStringArray(R.array.label_effect);
		String[] showNames =  context.getResources().getStringArray(R.array.label_effect_name);
		List<String> list = Arrays.asList(names);
		List<String> namelist = Arrays.asList(showNames);
		List<LabelEffect> labelList = new ArrayList<LabelEffect>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			String signName = list.get(i);
			String showName = namelist.get(i);
			int resId = MergeImg.getResId(signName);
			LabelEffect label = new LabelEffect(signName, showName, resId);
			labelList.add(label);
		}
		return labelList;
	}
	
	/**
	 * Returns the label whose name equals signName exactly. When signName is blank or not found, a
	 * uniformly random label is returned instead, so the result is never null.
	 */
	public static LabelEffect getLabelEffect(Context context,String signName){
		String[] names =  context.getResources().getStringArray(R.array.label_effect);
		String[] showNames =  context.getResources().getStringArray(R.array.label_effect_name);
		LabelEffect labelEffect = null;
		if(!StringUtils.isNull(signName)){
			String nameString = "";
			int index = 0;
			boolean isExist = false;
			// The loop does not stop at a match, so if a name is listed more than once, the last
			// occurrence decides which display name is used.
			for (int i = 0,j=names.length; i < j; i++) {
				if(names[i].equals(signName)){
					nameString = names[i];
					index = i;
					isExist = true;
				}
			}
			if(isExist && !StringUtils.isNull(nameString)){
				int resId = MergeImg.getResId(signName);
				labelEffect = new LabelEffect(signName, showNames[index], resId);
			}else{
				int index2= new Random().nextInt(names.length);
				int resId = MergeImg.getResId(names[index2]);
				labelEffect = new LabelEffect(names[index2], showNames[index2], resId);
			}
		}else{
			int index= new Random().nextInt(names.length);
			int resId = MergeImg.getResId(names[index]);
			labelEffect = new LabelEffect(names[index], showNames[index], resId);
		}
		return labelEffect;
	}
	
}
