package com.welbeno.smb.android.model;

/**
 * Voiceprint group management: create, assign, unassign, clear and delete.
 */
public interface VPGroupInterface {
	/**
	 * 函数说明<br>
	 * 创建声纹组
	 * 
	 * @param vpgroup_id
	 * @param capcity
	 * @return
	 */
    public String create(String vpgroup_id,int capcity);
    /**
     * 函数说明<br>
     * 分配声纹到声纹组
     * 
     * @param vpgroup_id
     * @param voiceprint_id
     * @return
     */
    public String group(String vpgroup_id,String voiceprint_id);
    /**
     * 函数说明<br>
     * 取消分配声纹
     * 
     * @param vpgroup_id
     * @param voiceprint_id
     * @return
     */
    public String ungroup(String vpgroup_id,String voiceprint_id);
    /**
     * 函数说明<br>
     * 清空声纹组
     * 
     * @param vpgroup_id
     * @return
     */
    public String clean(String vpgroup_id);
    /**
     * 函数说明<br>
     * 删除声纹组
     * 
     * @param vpgroup_id
     * @return
     */
    public String remove(String vpgroup_id);

}
