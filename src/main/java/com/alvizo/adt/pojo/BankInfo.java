/*
 * Looks up a bank name from a card's six-digit prefix in a fixed table.
 */
package com.alvizo.adt.pojo;

/**
 * 发卡行：按卡号前6位(BIN)查银行名称，只收常见的几家
 */
public class BankInfo {

	private static final String[][] BANKS = {
		{ "中国工商银行", "622202", "622208" },
		{ "中国农业银行", "622848" },
		{ "中国银行", "621661" },
		{ "中国建设银行", "622700", "621700" },
		{ "交通银行", "622262" },
		{ "招商银行", "622588" },
		{ "中国邮政储蓄银行", "622188" } };

	/**
	 * 根据卡号前6位(从offset起)取发卡行名称, 查不到返回空串
	 */
	public static String getNameOfBank(char[] charBin, int offset) {
		// Fewer than six characters from offset also gives an empty string, not an exception.
		if (charBin.length < offset + 6) {
			return "";
		}
		String bin = new String(charBin, offset, 6);
		for (String[] bank : BANKS) {
			// Column 0 is the name and later columns are its prefixes.
			for (int j = 1; j < bank.length; j++) {
				if (bank[j].equals(bin)) {
					return bank[0];
				}
			}
		}
		return "";
	}
}
