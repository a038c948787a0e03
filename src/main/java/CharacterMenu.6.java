import java.util.Vector;

public class CharacterMenu implements Screen {
    public static int stage2;
    public static Vector charList;
    public static Vector availableIds;
    public static Vector itemList;
    public static Vector flagList;

    // Mission briefing text, indexed from 1.
    private String getMessage(int i) {
        return (new String[]{
            "\u64ca\u9000\u7a81\u8972\u5730\u7403\u57ce\u5e02\u7684\u6575\u4eba\uff01",
            "\u96f7\u9054\u63a2\u6e2c\u51fa\u6708\u7403\u9644\u8fd1\u6709\u5927\u91cf\u6575\u8ecd\u8266\u96c6\u7d50\uff0c\u6708\u7403\u57fa\u5730\u8207\u5730\u9762\u7a81\u7136\u5931\u53bb\u806f\u7e6b\uff0c\u706b\u901f\u524d\u5f80\u652f\u63f4\uff01",
            "\u5728\u6708\u7403\u80cc\u9762\u767c\u73fe\u6575\u8ecd\u7684\u50b3\u9001\u88dd\u7f6e\uff0c\u524d\u53bb\u6467\u6bc0\u5b83\uff01",
            "\u6575\u4eba\u5175\u529b\u5206\u5169\u6279\uff0c\u4e00\u6279\u653b\u64ca\u5730\u7403\u57fa\u5730\uff0c\u4e00\u6279\u653b\u64ca\u706b\u661f\u57fa\u5730\uff0c\u706b\u661f\u57ce\u5e02\u6b63\u5728\u906d\u53d7\u6bc0\u6ec5\u6027\u6253\u64ca\uff0c\u6574\u88dd\u51fa\u767c\u524d\u5f80\u652f\u63f4\uff01",
            "\u7d93\u904e\u6230\u706b\u7684\u6d17\u79ae\uff0c\u706b\u661f\u57ce\u5e02\u57fa\u672c\u5df2\u6210\u5ee2\u589f\uff0c\u8b77\u9001\u96e3\u6c11\u56de\u5730\u7403\uff0c\u7a81\u7136\u63a5\u5230\u7e3d\u90e8\u6d88\u606f\u6575\u8ecd\u5175\u529b\u5728\u6708\u7403\u9644\u8fd1\u96c6\u7d50\uff0c\u70ba\u4e86\u4fdd\u8b77\u96e3\u6c11\u7684\u5b89\u5168\uff0c\u8b77\u9001\u4ed6\u5011\u5230\u4e2d\u7acb\u570b\u592a\u7a7a\u4e4b\u57ce\u3002",
            "\u63a5\u5230\u547d\u4ee4\u524d\u5f80\u592a\u7a7a\u4e4b\u57ce\u524d\u65b9\u7684\u885b\u661f\u9644\u8fd1\u622a\u64ca\u6575\u4eba\u63f4\u8ecd\uff0c\u914d\u5408\u5730\u7403\u8ecd\u7684\u53cd\u64ca\u3002",
            "\u622a\u64ca\u6575\u4eba\u63f4\u8ecd\u6210\u529f\uff01\u8fd4\u56de\u5730\u7403\u593e\u64ca\u5269\u9918\u7684\u6575\u4eba\u3002",
            "\u8b77\u9001\u548c\u8ac7\u4eba\u54e1\u524d\u5f80\u6728\u661f\u53c3\u52a0\u548c\u6575\u8ecd\u548c\u8ac7\u3002",
            "\u6708\u7403\u57fa\u5730\u906d\u5230\u8d85\u9060\u8ddd\u96e2\u9433\u5c04\u70ae\u653b\u64ca\uff0c\u6574\u500b\u57fa\u5730\u6bc0\u65bc\u4e00\u65e6\uff0c\u7d93\u904e\u8a08\u7b97\u653b\u64ca\u9ede\u4f86\u81ea\u4e8e\u6575\u8ecd\uff0c\u539f\u4f86\u6575\u4eba\u7684\u548c\u8ac7\u53ea\u662f\u4e00\u500b\u5e4c\u5b50\uff0c\u70ba\u7684\u662f\u722d\u53d6\u6642\u9593\u767c\u52d5\u7b2c\u4e8c\u6ce2\u653b\u64ca\u3002\u6575\u8ecd\u4ee5\u6b64\u4f86\u8981\u8105\u5730\u7403\u806f\u76df\u653f\u5e9c\u653e\u68c4\u4e00\u5207\u62b5\u6297\uff0c\u5426\u5247\u5c07\u6703\u5411\u5730\u7403\u767c\u52d5\u8d85\u9060\u8ddd\u96e2\u653b\u64ca\uff0c\u524d\u5f80\u6728\u661f\u5f8c\u9762\u6d88\u6ec5\u6575\u8ecd\u7684\u8d85\u7d1a\u6b66\u5668\uff01",
            "\u7d42\u65bc\u6467\u6bc0\u4e86\u6575\u8ecd\u7684\u8d85\u7d1a\u6b66\u5668\uff0c\u4f46\u662f\u6575\u8ecd\u5728\u4f5c\u6700\u5f8c\u7684\u62b5\u6297\u3002\u524d\u5f80\u571f\u661f\u6467\u6bc0\u6575\u4eba\u7684\u6700\u5f8c\u529b\u91cf\uff01",
            "\u6e05\u9664\u64da\u9edeA\u4e0a\u7d93\u5e38\u6436\u52ab\u5546\u4eba\u7269\u8cc7\u7684\u5b87\u5b99\u6d77\u76dc\u3002",
            "\u6e05\u9664\u64da\u9edeB\u4e0a\u7684\u5b87\u5b99\u6d77\u76dc\u3002",
            "\u806f\u76df\u76e3\u7344\u88cf\u7684\u72af\u4eba\u706b\u72fc\u9003\u8dd1\u4e86\uff0c\u524d\u53bb\u628a\u4ed6\u7ddd\u62ff\u6b78\u6848\uff0c\u64da\u53ef\u9760\u60c5\u5831\u706b\u72fc\u5728\u5730\u7403\u9644\u8fd1\u7684\u7a7a\u9593\u7ad9\u6d3b\u52d5\u3002",
            "\u5e6b\u52a9\u862d\u65af\u7ddd\u62ff\u72af\u4eba\u9ed1\u8c93\uff0c\u64da\u60c5\u5831\u986f\u793a\u9ed1\u8c93\u5728\u5730\u7403\u9644\u8fd1\u7684\u5ee2\u589f\u51fa\u6c92\u3002",
            "\u524d\u5f80\u5730\u7403\u806f\u76df\u7684\u7814\u7a76\u6240\u8a13\u7df4\u81ea\u5df1\u7684\u6a5f\u7532\u3002",
            "\u5728\u6708\u7403\u9644\u8fd1\u7684\u5ee2\u68c4\u7a7a\u57ce\u4e0a\u7a81\u7136\u767c\u51fa\u4e86\u6c42\u6551\u4fe1\u865f\uff0c\u8d95\u53bb\u78ba\u8a8d\u4e00\u4e0b\u3002",
            "\u5728\u6708\u7403\u9644\u8fd1\u7684\u64da\u9edeC\u4e0a\u5b87\u5b99\u6d77\u76dc\u6d3b\u52d5\u983b\u7e41\uff0c\u524d\u53bb\u8085\u6e05\u3002",
            "\u5728\u6708\u7403\u9644\u8fd1\u7684\u5c0f\u578b\u885b\u661f\u9644\u8fd1\u767c\u73fe\u6575\u4eba\u90e8\u968a\uff0c\u524d\u53bb\u8fce\u64ca\uff01",
            "\u5de1\u908f\u706b\u661f\u524d\u54e8\uff0c\u9632\u6b62\u5b87\u5b99\u6d77\u76dc\u5077\u8972\u3002",
            "\u6700\u8fd1\u904b\u9001\u7269\u8cc7\u7684\u592a\u7a7a\u8239\u7e3d\u662f\u6709\u8972\u64ca\u4e8b\u4ef6\u767c\u751f\uff0c\u7576\u8ecd\u968a\u8d95\u5230\u7684\u6642\u5019\u6575\u4eba\u5c31\u6d88\u5931\u4e86\uff0c\u96f7\u9054\u4e0a\u4e5f\u6c92\u6709\u4efb\u4f55\u53cd\u97ff\u5c31\u597d\u50cf\u78b0\u5230\u5e7d\u9748\u4e00\u6a23\uff01",
            "\u8fd1\u4e9b\u65e5\u4f86\u57fa\u5730\u4e0d\u65b7\u53d7\u5230\u4f86\u706b\u7130\u5de8\u4eba\u7684\u9a37\u64fe\uff0c\u524d\u53bb\u570d\u527f\u4ed6\u5011\u3002",
            "\u6700\u8fd1\u706b\u661f\u9644\u8fd1\u7e3d\u662f\u53d7\u5230\u4e00\u500b\u81ea\u7a31\u662f\u5929\u72fc\u661f\u7684\u6a5f\u7532\uff0c\u7d66\u706b\u661f\u57fa\u5730\u5e36\u4f86\u4e86\u6975\u5927\u7684\u5a01\u8105\uff0c\u524d\u53bb\u9a45\u8d95\u4ed6\u3002",
            "\u706b\u661f\u76e3\u7344\u4e2d\u9003\u51fa\u4e86\u4e00\u500b\u72af\u4eba\uff0c\u540d\u5b57\u53eb\u505a\u5669\u5922\uff0c\u524d\u53bb\u628a\u4ed6\u6293\u56de\u3002",
            "\u6700\u8fd1\u706b\u661f\u57fa\u5730\u9644\u8fd1\u7e3d\u662f\u906d\u53d7\u4e00\u6279\u6d41\u6d6a\u6d77\u76dc\u7684\u9a37\u64fe\uff0c\u524d\u53bb\u9a45\u8d95\u4ed6\u5011\u3002",
            "\u5b87\u5b99\u6d77\u76dc\u7e3d\u662f\u9a37\u64fe\u7a7a\u4e2d\u4e4b\u57ce\uff0c\u524d\u53bb\u6559\u8a13\u4ed6\u5011\u3002",
            "\u6709\u4e00\u5925\u571f\u532a\uff0c\u4ee3\u865f\u201c\u92fc\u72fc\u201d\u76e4\u8e1e\u5728\u592a\u7a7a\u4e4b\u57ce\u5f8c\u9762\u7684\u98db\u789f\u4e2d\uff0c\u524d\u53bb\u527f\u6ec5\u4ed6\u5011\u3002",
            "\u6d88\u6ec5\u592a\u7a7a\u4e4b\u57ce\u9644\u8fd1\u7684\u5b87\u5b99\u6d77\u76dc\u3002",
            "\u5b87\u5b99\u982d\u865f\u901a\u7ddd\u72af\u201c\u528d\u9f52\u864e\u201d\u6b63\u5728\u653b\u6253\u592a\u7a7a\u4e4b\u57ce\u8981\u585e\uff0c\u7acb\u523b\u524d\u5f80\u652f\u63f4\uff01",
            "\u5728\u592a\u7a7a\u4e4b\u57ce\u7684\u7af6\u6280\u5834\u5207\u78cb\u3002",
            "\u5728\u592a\u7a7a\u4e4b\u57ce\u9644\u8fd1\u767c\u73fe\u5c0f\u80a1\u6d77\u76dc\u524d\u5f80\u6d88\u6ec5\u4ed6\u5011",
            "\u5c0f\u884c\u661f\u9644\u8fd1\u767c\u73fe\u6575\u4eba\u53cd\u64b2\uff0c\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u6728\u661f\u5927\u6c23\u5c64\u7a81\u7136\u51fa\u73fe\u5927\u6279\u6575\u4eba\uff0c\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u6728\u661f\u4e0b\u65b9\u7684\u4eba\u9020\u885b\u661f\u4e2d\u99d0\u7d2e\u8457\u5927\u91cf\u6575\u4eba\uff0c\u7d66\u6211\u8ecd\u9020\u6210\u4e86\u6975\u5927\u7684\u5a01\u8105\uff0c\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u4e00\u4e9b\u6575\u4eba\u7e5e\u5230\u4e86\u6728\u661f\u7684\u5f8c\u9762\u5984\u60f3\u5077\u8972\uff0c\u524d\u53bb\u64ca\u7834\u4ed6\u5011\u7684\u5984\u60f3\uff01",
            "\u6575\u4eba\u9084\u6709\u90e8\u5206\u7684\u63f4\u8ecd\u99d0\u7d2e\u5728\u6728\u661f\u4e0a\u65b9\u7684\u5b87\u5b99\u5821\u58d8\uff0c\u524d\u53bb\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u6728\u661f\u9644\u8fd1\u7684\u98db\u884c\u5821\u58d8\u4e2d\u9084\u5b58\u5728\u8457\u5c11\u91cf\u6575\u4eba\uff0c\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u5c0f\u884c\u661f\u4e2d\u767c\u73fe\u6575\u4eba\u7684\u57cb\u4f0f\u8d81\u4ed6\u5011\u9084\u6c92\u6709\u767c\u52d5\u9032\u653b\u524d\u6d88\u6ec5\u4ed6\u5011\uff01",
            "\u6d88\u6ec5\u99d0\u7d2e\u8457\u524d\u54e8\u7684\u6575\u8ecd\u3002",
            "\u6e05\u9664\u99d0\u7d2e\u8457\u524d\u54e8\u7684\u6575\u8ecd\u3002"
        })[i-1];
    }

    int mapStageCode(int i) {
        int result = 0;
        switch (i) {
            case 5:
                result = 8;
                break;
            case 6:
                result = 7;
                break;
            case 8:
                result = 9;
                break;
            case 10:
                result = 10;
                break;
        }
        return result;
    }

    int resolveBranch(int i) {
        int result = 0;
        switch(i) {
            case 0:
            case 4:
                result = 3;
                break;
            case 1:
            case 3:
            case 7:
            case 9:
            case 13:
            case 15:
                result = 0;
                break;
            case 2:
                result = 0;
                break;
            case 5:
                if(this.charList.size() != 0) {
                    result = 3;
                } else if(this.availableIds.lastElement().toString().equals("2")) {
                    result = 4;
                } else if(this.availableIds.lastElement().toString().equals("3")) {
                    result = 4;
                } else {
                    result = 3;
                }
                break;
            case 6:
                if(this.charList.size() != 0) {
                    result = 3;
                } else if(this.availableIds.lastElement().toString().equals("1")) {
                    result = 4;
                } else if(this.availableIds.lastElement().toString().equals("7")) {
                    result = 4;
                } else if(this.availableIds.lastElement().toString().equals("8")) {
                    result = 4;
                } else {
                    result = 3;
                }
                break;
            case 8:
                if(this.charList.size() != 0) {
                    result = 3;
                } else if(this.availableIds.lastElement().toString().equals("4")) {
                    result = 4;
                } else {
                    result = 3;
                }
                break;
            case 10:
                if(this.charList.size() != 0) {
                    result = 3;
                } else if(this.availableIds.lastElement().toString().equals("5")) {
                    result = 4;
                } else {
                    result = 3;
                }
                break;
            case 11:
                if(this.charList.size() != 0) {
                    result = 1;
                } else if(this.availableIds.lastElement().toString().equals("6")) {
                    result = 2;
                } else {
                    result = 1;
                }
                break;
            case 12:
                if(this.charList.size() != 0) {
                    result = 0;
                } else if(this.availableIds.lastElement().toString().equals("6")) {
                    result = 2;
                } else {
                    result = 0;
                }
                break;
            case 14:
                if(this.charList.size() != 0) {
                    result = 1;
                } else if(this.availableIds.lastElement().toString().equals("9")) {
                    result = 2;
                } else {
                    result = 1;
                }
                break;
        }
        return result;
    }

    int computeStepIndex() {
        int result = -1;
        switch(this.stage2) {
            case 5:
                switch(this.availableIds.size()) {
                    case 2:
                        result = 3;
                        break;
                    case 3:
                        result = 4;
                        break;
                }
                break;
            case 6:
                switch(this.availableIds.size()) {
                    case 1:
                        result = 2;
                        break;
                    case 7:
                        result = 8;
                        break;
                    case 8:
                        result = 9;
                        break;
                }
                break;
            case 8:
                switch(this.availableIds.size()) {
                    case 4:
                        result = 5;
                        break;
                }
                break;
            case 10:
                switch(this.availableIds.size()) {
                    case 5:
                        result = 6;
                        break;
                }
                break;
            case 12:
                switch(this.availableIds.size()) {
                    case 6:
                        result = 7;
                        break;
                }
                break;
            case 14:
                switch(this.availableIds.size()) {
                    case 9:
                        result = 10;
                        break;
                }
                break;
        }
        return result;
    }

    int eventIndexFor(byte b) {
        int result = -1;
        switch(this.stage2) {
            case 5:
                switch(b) {
                    case 0:
                        result = 19;
                        break;
                    case 1:
                        result = 20;
                        break;
                    case 2:
                        result = 21;
                        break;
                    case 3:
                        result = 22;
                        break;
                    case 4:
                        result = 23;
                        break;
                }
                break;
            case 6:
                switch(b) {
                    case 0:
                        result = 11;
                        break;
                    case 1:
                        result = 12;
                        break;
                    case 2:
                        result = 13;
                        break;
                    case 3:
                        result = 14;
                        break;
                    case 4:
                        result = 15;
                        break;
                    case 5:
                        result = 16;
                        break;
                    case 6:
                        result = 17;
                        break;
                    case 7:
                        result = 18;
                        break;
                }
                break;
            case 8:
                switch(b) {
                    case 0:
                        result = 24;
                        break;
                    case 1:
                        result = 25;
                        break;
                    case 2:
                        result = 26;
                        break;
                    case 3:
                        result = 27;
                        break;
                    case 4:
                        result = 28;
                        break;
                    case 5:
                        result = 29;
                        break;
                    case 6:
                        result = 30;
                        break;
                    case 7:
                        result = 31;
                        break;
                }
                break;
            case 10:
                switch(b) {
                    case 0:
                        result = 32;
                        break;
                    case 1:
                        result = 33;
                        break;
                    case 2:
                        result = 34;
                        break;
                    case 3:
                        result = 35;
                        break;
                    case 4:
                        result = 36;
                        break;
                    case 5:
                        result = 37;
                        break;
                    case 6:
                        result = 38;
                        break;
                    case 7:
                        result = 39;
                        break;
                }
                break;
        }
        return result;
    }

    boolean lastChoiceIs(String s) {
        if(this.charList.size() == 0) {
            return false;
        } else if(s.equals(this.charList.lastElement().toString())) {
            return true;
        }
        return false;
    }

    boolean lastStepIs(String s) {
        if(this.availableIds.size() == 0) {
            return false;
        } else if(s.equals(this.availableIds.lastElement().toString())) {
            return true;
        }
        return false;
    }

    boolean hasVisited(String s) {
        if(this.itemList.size() == 0) {
            return false;
        } else {
            for(byte b = 0; b < this.itemList.size(); ++b) {
                if(s.equals(this.itemList.elementAt(b).toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasGlobalFlag(String s) {
        if(CharacterMenu.flagList.size() == 0) {
            return false;
        } else {
            for(byte b = 0; b < CharacterMenu.flagList.size(); ++b) {
                if(s.equals(CharacterMenu.flagList.elementAt(b).toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    // Removes the first match; the last element is never examined.
    boolean removeOnce(String s, Vector v) {
        for(byte b = 0; b < v.size() - 1; ++b) {
            if(s.equals(v.elementAt(b).toString())) {
                v.removeElementAt(b);
                return true;
            }
        }
        return false;
    }
}
