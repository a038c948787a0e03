import java.util.Vector;

public class CharacterMenu implements Screen {
	public static final byte STATE_MAIN = 0;
	public static final byte STATE_GET_MENU = 1;
	public static final byte STATE_DISPLAY = 2;
	public static final byte STATE_DISPLAY_DETAIL = 3;
	public static final byte STATE_GET_ITEM = 4;
	public static final byte STATE_ITEM_DETAIL = 5;
	public static final byte STATE_OPTIONS = 6;
	public static final byte STATE_QUIT = 7;
	public static final byte ROUTE_CHINESE_TITLE = 14;
	public static final byte ROUTE_HINT = 15;
	GameCanvas canvas;
	byte itemCount;
	public static Vector charList;
	public static Vector itemList;
	Vector dialog;
	byte state;
	byte cursor;
	byte itemCursor;
	byte itemOffset;
	byte detailIndex;
	byte levelFlag;
	byte displayCount;
	byte optionCursor;
	int valueArray;
	
	byte[] keyState;
	byte nextMode;
	public static Vector availableIds;

	private String getMissionName(int missionID) {
		String[] names = new String[] { "保衛地球", "支援月球基地", "摧毀傳送器", "火星告急", "護送難民",
				"截擊", "大反擊", "虛假的談判", "超級武器", "最後的戰役", "宇宙海盜A", "宇宙海盜B", "追捕“火狼”",
				"緝拿“黑貓”", "挑戰自我", "廢棄空城", "宇宙海盜C", "肅清小型衛星", "火星前哨", "幽靈海盜",
				"火焰巨人", "消滅天狼星", "抓捕噩夢", "群趕流浪海盜", "教訓宇宙海盜", "剿滅“鋼狼”",
				"消滅宇宙海盜", "支援太空之城要塞", "太空之城競技場", "消滅小股海盜", "消滅反撲敵人",
				"消滅來襲敵人", "木星人造衛星", "偷襲的敵人", "木星宇宙堡壘", "擊破飛行堡壘", "消滅埋伏敵人",
				"橫掃前哨", "消滅前哨敵人", };
		return names[missionID - 1];
	}

	// Handles the pressed keys for the current menu state; keyState is indexed by key slot.
	void handleInput() {
		switch (state) {
		case STATE_MAIN:
			if (keyState[1] > 0) {
				nextMode = 0;
				clearKeys();
			}
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
				switch (cursor) {
				case 0: {
					state = STATE_GET_MENU;
					cursor = 0;
					countRoutes();
					break;
				}
				case 1: {
					state = STATE_OPTIONS;
					optionCursor = 0;
					break;
				}
				case 2: {
					state = STATE_QUIT;
					dialog = GameMidlet.wrapText("是否返回主菜單？",
							GameCanvas.screenWidth - 20, GameCanvas.font);
					break;
				}
				case 4: {
					GameCanvas.counter = 0;
					break;
				}
				}

				clearKeys();
			}
			if (keyState[2] > 0 || keyState[8] > 0) {
				if (cursor == 0) {
					cursor = (byte) (itemCount - 1);
				} else {
					cursor--;
				}
				clearKeys();
			}
			if (keyState[3] > 0 || keyState[14] > 0) {
				if (cursor == itemCount - 1) {
					cursor = 0;
				} else {
					cursor++;
				}
				clearKeys();
			}
			break;
		case STATE_GET_MENU:
			if (keyState[2] > 0 || keyState[8] > 0) {
				if (cursor == 0) {
					cursor = 1;
				} else {
					cursor--;
				}
				clearKeys();
			}
			if (keyState[3] > 0 || keyState[14] > 0) {
				if (cursor == 1) {
					cursor = 0;
				} else {
					cursor++;
				}
				clearKeys();
			}
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
				switch (cursor) {
				case 0: {
					state = STATE_DISPLAY;
					initMenu(ROUTE_CHINESE_TITLE);
					break;
				}
				case 1: {
					state = STATE_GET_ITEM;
					initMenu(ROUTE_HINT);
					break;
				}
				}
				clearKeys();
			}
			if (keyState[1] > 0) {
				initMenu(ROUTE_CHINESE_TITLE - 8);
				cursor = 0;
				state = STATE_MAIN;
				clearKeys();
			}
			break;
		case STATE_DISPLAY:
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
				if(charList.size() > 0||availableIds.size() > 0) {
					state = STATE_DISPLAY_DETAIL;
					if(levelFlag == 0)
						detailIndex = (byte)Integer.parseInt(availableIds.elementAt(0).toString());
					else if(itemCursor+itemOffset >= levelFlag && charList.size() != 0)
						detailIndex = (byte)Integer.parseInt(charList.elementAt(0).toString());
					else
						detailIndex = (byte)Integer.parseInt(availableIds.elementAt(itemCursor+itemOffset).toString());
					String message = getMessage(detailIndex);
					dialog = GameMidlet.wrapText(message,
							GameCanvas.screenWidth - 30, GameCanvas.font);
					valueArray = 0;
				}
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_GET_MENU;
				clearKeys();
			}

			if (keyState[2] > 0 || keyState[8] > 0) {
				if(displayCount >= levelFlag) {
					if(itemCursor == 0)
						itemCursor = levelFlag;
					else itemCursor--;
				}
				else {
					if(itemCursor == 0) {
						if(itemOffset == 0) {
							itemCursor = displayCount;
							itemOffset = (byte)(levelFlag - displayCount);
						}
						else
							itemOffset--;
					}
					else
						itemCursor--;
				}
				clearKeys();
			}
			if (keyState[3] > 0 || keyState[14] > 0) {
				if(displayCount >= levelFlag) {
					if(itemCursor == levelFlag)
						itemCursor = 0;
					else itemCursor++;
				}
				else {
					if(itemCursor == displayCount) {
						if(itemOffset == levelFlag - displayCount) {
							itemCursor = 0;
							itemOffset = 0;
						}
						else
							itemOffset++;
					}
					else
						itemCursor++;
				}
				clearKeys();
			}
			
			break;
		case STATE_DISPLAY_DETAIL:
			if (keyState[4] > 0 || keyState[10] > 0 || keyState[2] > 0 || keyState[8] > 0) {
				if (valueArray == 0)
					valueArray = dialog.size() - 1;
				else
					valueArray--;
				clearKeys();
			}
			if (keyState[5] > 0 || keyState[12] > 0 || keyState[11] > 0 || keyState[18] > 0 || keyState[3] > 0 || keyState[14] > 0) {
				if (valueArray == dialog.size() - 1)
					valueArray = 0;
				else
					valueArray++;
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_DISPLAY;
				clearKeys();
			}
			break;
		case STATE_GET_ITEM:
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
				if(itemList.size() > 0)
				{
					state = STATE_ITEM_DETAIL;
					detailIndex = (byte)Integer.parseInt(itemList.elementAt(itemCursor+itemOffset).toString());
					String message = getMessage(detailIndex);
					dialog = GameMidlet.wrapText(message, GameCanvas.screenWidth - 30, GameCanvas.font);
				}
				valueArray = 0;
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_GET_MENU;
				clearKeys();
			}
			if (keyState[2] > 0 || keyState[8] > 0) {
				if(displayCount >= levelFlag) {
					if(itemCursor == 0)
						itemCursor = levelFlag;
					else itemCursor--;
				}
				else {
					if(itemCursor == 0) {
						if(itemOffset == 0) {
							itemCursor = displayCount;
							itemOffset = (byte)(levelFlag - displayCount);
						}
						else
							itemOffset--;
					}
					else
						itemCursor--;
				}
				clearKeys();
			}
			if (keyState[3] > 0 || keyState[14] > 0) {
				if(displayCount >= levelFlag) {
					if(itemCursor == levelFlag)
						itemCursor = 0;
					else itemCursor++;
				}
				else {
					if(itemCursor == displayCount) {
						if(itemOffset == levelFlag - displayCount) {
							itemCursor = 0;
							itemOffset = 0;
						}
						else
							itemOffset++;
					}
					else
						itemCursor++;
				}
				clearKeys();
			}

			break;
		case STATE_ITEM_DETAIL:
			if (keyState[4] > 0 || keyState[10] > 0 || keyState[2] > 0 || keyState[8] > 0) {
				if (valueArray == 0)
					valueArray = dialog.size() - 1;
				else
					valueArray--;
				clearKeys();
			}
			if (keyState[5] > 0 || keyState[12] > 0 || keyState[11] > 0 || keyState[18] > 0 || keyState[3] > 0 || keyState[14] > 0) {
				if (valueArray == dialog.size() - 1)
					valueArray = 0;
				else
					valueArray++;
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_GET_ITEM;
				clearKeys();
			}
			break;
		case STATE_OPTIONS:
			if (keyState[2] > 0 || keyState[8] > 0 || keyState[3] > 0 || keyState[14] > 0) {
				if (optionCursor == 0)
					optionCursor = 1;
				else
					optionCursor = 0;
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_MAIN;
				clearKeys();
			}
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0
					|| keyState[4] > 0 || keyState[10] > 0 || keyState[5] > 0 || keyState[12] > 0) {
				switch(optionCursor) {
					case 0:
						canvas.midlet.sound= !canvas.midlet.sound;
						break;
					case 1:
						if(GameCanvas.bFireKey == 0)
							GameCanvas.bFireKey = 1;
						else
							GameCanvas.bFireKey = 0;
						break;
				}
				clearKeys();
			}
			break;
		case STATE_QUIT:
			if (keyState[0] > 0 || keyState[11] > 0 || keyState[18] > 0) {
				canvas.shouldExit = 1;
				clearKeys();
			}
			if (keyState[1] > 0) {
				state = STATE_MAIN;
				clearKeys();
			}
			break;
		}
	}

}
