/*
 * Rejects weak six-digit payment passwords by exact string match against fixed lists of repeated
 * digits and digit runs.
 */
package com.xg.utils.util;

public class PayPwdUtils {
    /**
     * 判断是否有重复的密码111111*/

    public static boolean  pwdRepeat(String form){
        boolean flag = false;
        int[][] allPassWord ={
                {0,0,0,0,0,0},
                {1,1,1,1,1,1},
                {2,2,2,2,2,2},
                {3,3,3,3,3,3},
                {4,4,4,4,4,4},
                {5,5,5,5,5,5},
                {6,6,6,6,6,6},
                {7,7,7,7,7,7},
                {8,8,8,8,8,8},
                {9,9,9,9,9,9}
        };
        String[] pwds = new String[allPassWord.length];
        // Joins each row into a string, so row 1 becomes "111111"; the list ends up holding
        // "000000" through "999999".
        for(int i=0; i<allPassWord.length; ++i){
            String pwd = "";
            for(int j=0; j<allPassWord[i].length; ++j){
                pwd = pwd + allPassWord[i][j] + "";
            }
            pwds[i] = pwd;
        }

        for(int i = 0; i < pwds.length; ++i){
            // Matching is exact, so a null input or one not exactly six characters long never
            // matches and gives false.
            if(pwds[i].equals(form))
            {
                flag = true;
                break;
            }
        }
        return  flag;

    }

    /**判断是否有连续的密码234567*/

    public static boolean  pwdContinuation(String form){
        boolean flag = false;
        // Holds the ascending and descending six-digit runs; "234567" matches, while "123457" and
        // "2345678" do not.
        String[] pwds = {"012345","543210","123456","654321","234567","765432","345678","876543","456789","987654"};
        for(int i = 0; i < pwds.length; ++i){
            if(pwds[i].equals(form))
            {
                flag = true;
                break;
            }
        }
        return  flag;

    }
}
