/*
 * Groups four enums that each pair a constant with a byte code. Every enum keeps its byte in a
 * mutable field set through the private constructor. The public setter can replace that byte
 * later. Enum constants are process-wide singletons, so such a change is seen by every holder of
 * the constant.
 */
package com.norronex.share;

public class Commons {
	public enum PayStatusEnum {
		/**
		 * The codes run 0 to 2. regular and shenhe carry the same bytes, 1 and 2, as the constants
		 * of the same name in StatusEnum.
		 */
		shiyong((byte)0), regular((byte)1), shenhe((byte)2); 
	    private byte value; 
	    public byte getValue() { 
	        return value; 
	    } 
	    /**
	     * This changes the byte of the shared constant for the whole process. After such a call
	     * two constants can report the same value.
	     */
	    public void setValue(byte value) { 
	        this.value = value; 
	    } 
	    private PayStatusEnum(byte value) { 
	        this.value = value; 
	    } 
	}
	
public enum StatusEnum {
	/**
	 * The codes run from -2 to 2. del and cool take the negative values and close takes zero.
	 */
	del((byte)-2), cool((byte)-1), close((byte)0), regular((byte)1), shenhe((byte)2); 
    private byte value; 
    public byte getValue() { 
        return value; 
    } 
    public void setValue(byte value) { 
        this.value = value; 
    } 
    private StatusEnum(byte value) { 
        this.value = value; 
    } 
}

public enum LevelEnum {
	admin((byte)0), company((byte)1), xiaofan((byte)2); 
    private byte value; 
    public byte getValue() { 
        return value; 
    } 
    public void setValue(byte value) { 
        this.value = value; 
    } 
    private LevelEnum(byte value) { 
        this.value = value; 
    } 
}

/**
 * The codes run from 0 to 19 in declaration order, so each getValue() equals ordinal() unless
 * setValue has changed it. No lookup from a byte back to a constant is defined here.
 */
public enum ReplyCodeEnum {
	/** 失败 */
	failed((byte)0),
	/** 成功 */
	success((byte)1),
	/** 账号已经存在 */
	account_exist((byte)2),
	/** 邮箱已经存在 */
	email_exist((byte)3),
	/** 数据已经存在 */
	exist((byte)4),
	/** 学工号信息已经存在 */
	sid_exist((byte)5),
	/** 名称已经被人占用 */
	name_exist((byte)6),
	/** 验证码错误 */
	vCode_error((byte)7),
	/** 标签已存在 */
	label_exist((byte)8),
	/** 数据已被删除 */
	data_deleted((byte)9),
	/** 账号不存在 */
	not_exist((byte)10),
	/** 刷新页面 */
	refresh((byte)11),
	val_exist((byte)12),
	rank_exist((byte)13),
	account_cool((byte)14),
	account_close((byte)15),
	account_shenhe((byte)16),
	account_xiaofan((byte)17),
	pay_shenhe((byte)18),
	send_msg_limit((byte)19);
	
    private byte value; 
    public byte getValue() { 
        return value; 
    } 
    public void setValue(byte value) { 
        this.value = value; 
    } 
    private ReplyCodeEnum(byte value) { 
        this.value = value; 
    }
}
}
