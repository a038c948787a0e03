import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 전투 씬 관리
 */
public class BattleScene implements Screen {
    
    // 플레이어 공격 중
    static final byte PHASE_PLAYER_ATTACKING = 2;
    
    // 적 피격
    static final byte PHASE_ENEMY_HIT = 4;
    
    // 적 공격 중
    static final byte PHASE_ENEMY_ATTACKING = 6;
    
    // 플레이어 피격
    static final byte PHASE_PLAYER_HIT = 8;
    
    // 첫 번째 데이터 세트
    static final byte FORMATION_FRONT = 0;
    
    // 현재 프레임
    byte frame = 0;
    
    // 배경 이미지
    Image backgroundImage;
    
    // 효과 이미지
    Image effectImage;
    
    // 플레이어 유닛 스프라이트
    Image[] playerSprites;
    
    // 적 유닛 스프라이트
    Image[] enemySprites;
    
    // 전투 페이즈
    byte battleState;
    
    // 카운터
    int counter;
    
    // 타이머
    byte timer;
    
    // 궤적 수
    int locusTotal;
    
    // 궤적 수 2
    int locusTotalAlt;
    
    // 프레임 속도 값
    int frameDivisor;
    
    // 프레임 속도 값 2
    int frameDivisorB;
    
    // 배경 ID
    int backgroundId;
    
    // 공격 시작 시간
    int hitStartA;
    
    // 공격 시작 시간 2
    int hitStartB;
    
    // 어택 카운트
    int attackCount;
    
    // 방어 카운트
    int altSlotCount;
    
    // 어택 카운트 2
    int attackCountAlt;
    
    // 방어 카운트 2
    int defenseCountAlt;
    
    // 궤적 데이터
    byte[] locusData;
    
    // 궤적 데이터 2
    byte[] locusDataAlt;
    
    // 어택 데이터
    byte[] attackData;
    
    // 방어 데이터
    byte[] defenseData;
    
    // 어택 데이터 2
    byte[] attackDataAlt;
    
    // 방어 데이터2
    byte[] defenseDataAlt;
    
    // 활성화 플래그
    boolean active;
    
    // 타이머 2
    int timer2;
    
    // 레벨 테이블
    int[] levelTable;
    
    // 프레임 타이머 배열
    int[] frameTimers;
    
    // 배경 타입
    byte backgroundType;
    
    // 배경 오프셋
    byte backgroundOffset;
    
    // 적 인덱스 (현재)
    byte enemyIndex;
    
    // 플레이어 인덱스 (현재)
    byte playerIndex;
    
    // 일시 정지 플래그
    private boolean paused2;
    
    // 플레이어 유닛
    public static Unit[] playerUnits;
    
    // 적 유닛
    public static Unit[] enemyUnits;
    
    // 배경 스크롤
    private void scrollBackground(int direction) {
        
        if (direction == 0) {
            
            // 방향 값이 0인 경우
            if (backgroundType != 3 && backgroundType != 4) {
                
                // 배경 타입이 3, 4가 아닌 경우
                if (backgroundOffset < 4 - backgroundImage.getWidth()) {
                    
                    // 이미지 폭을 넘어선 경우 되돌림
                    backgroundOffset = (byte) (backgroundOffset + backgroundImage.getWidth() - 4);
                    
                } else {
                    
                    backgroundOffset = (byte) (backgroundOffset - 4);
                    
                }
            } else if (backgroundOffset == -130) {
                
                // 배경 타입이 3, 4인 경우
                backgroundOffset = 0;
                
            } else {
                
                backgroundOffset = (byte) (backgroundOffset - 5);
                
            }
        } else if (backgroundType != 3 && backgroundType != 4) {
            
            // 그 외의 방향인 경우
            if (backgroundOffset > backgroundImage.getWidth() - 4) {
                
                backgroundOffset = (byte) (4 - backgroundImage.getWidth() + backgroundOffset);
                
            } else {
                
                backgroundOffset = (byte) (backgroundOffset + 4);
                
            }
        } else if (backgroundOffset == 130) {
            
            backgroundOffset = 0;
            
        } else {
            
            backgroundOffset = (byte) (backgroundOffset + 5);
            
        }
    }
    
    // 전투의 특수 효과 이미지 로딩
    private void loadEffects() {
        
        effectImage = GameMidlet.loadResourceImage(effectImage, "/ef/ef3.png");
        
        for (byte idx = 0; idx < 30; idx++) {
            
            levelTable[idx] = -1;
            frameTimers[idx] = -1;
            
        }
    }
    
    // 공격 방식에 관한 데이터 파일 로딩
    private void parseAttackData(String filename, int typeIdx) {
        
        byte idx;
        int pos1;
        int pos2;
        int lineEnd;
        
        String content = readTextFile(filename);
        
        pos1 = content.indexOf("toa=", 0);
        pos2 = content.indexOf("\r\n", pos1);
        
        if (typeIdx == FORMATION_FRONT) {
            
            attackCount = Integer.parseInt(content.substring(pos1 + 4, pos2));
            
        } else {
            
            attackCountAlt = Integer.parseInt( content.substring(pos1 + 4, pos2));
            
        }
        
        pos1 = content.indexOf("attack=", pos2);
        pos2 = content.indexOf("\r\n", pos1);
        
        String attackStr = content.substring(pos1 + 7, pos2 + 2);
        
        // 다음 항목 검색 시작 위치
        lineEnd = pos2;
        
        pos1 = 0;
        
        if (typeIdx == FORMATION_FRONT) {
            
            attackData = new byte[attackCount];
            
            for (idx = 0; idx < attackCount; idx++) {
                
                if (attackStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = attackStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = attackStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    attackData[idx] = (byte) Integer.parseInt( attackStr.substring(pos1, pos2));
                    
                } else {
                    
                    attackData[idx] = (byte) Integer.parseInt( attackStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        } else {
            
            attackDataAlt = new byte[attackCountAlt];
            
            for (idx = 0; idx < attackCountAlt; idx++) {
                
                if (attackStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = attackStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = attackStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    attackDataAlt[idx] = (byte) Integer.parseInt( attackStr.substring(pos1, pos2));
                    
                } else {
                    
                    attackDataAlt[idx] = (byte) Integer.parseInt( attackStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        }
        
        pos1 = content.indexOf("tod=", lineEnd);
        pos2 = content.indexOf("\r\n", pos1);
        
        if (typeIdx == FORMATION_FRONT) {
            
            altSlotCount = Integer.parseInt(content.substring(pos1 + 4, pos2));
            
        } else {
            
            defenseCountAlt = Integer.parseInt( content.substring(pos1 + 4, pos2));
            
        }
        
        pos1 = content.indexOf("defense=", pos2);
        pos2 = content.indexOf("\r\n", pos1);
        
        String defenseStr = content.substring(pos1 + 8, pos2 + 2);
        
        pos1 = 0;
        
        if (typeIdx == FORMATION_FRONT) {
            
            defenseData = new byte[altSlotCount];
            
            for (idx = 0; idx < altSlotCount; idx++) {
                
                if (defenseStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = defenseStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = defenseStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    defenseData[idx] = (byte) Integer.parseInt( defenseStr.substring(pos1, pos2));
                    
                } else {
                    
                    defenseData[idx] = (byte) Integer.parseInt( defenseStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        } else {
            
            defenseDataAlt = new byte[defenseCountAlt];
            
            for (idx = 0; idx < defenseCountAlt; idx++) {
                
                if (defenseStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = defenseStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = defenseStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    defenseDataAlt[idx] = (byte) Integer.parseInt( defenseStr.substring(pos1, pos2));
                    
                } else {
                    
                    defenseDataAlt[idx] = (byte) Integer.parseInt( defenseStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        }
    }
    
    // 공격 궤적에 관한 데이터 파일 로딩
    private void parseLocusData(String filename, int typeIdx) {
        
        int idx;
        int pos1;
        int pos2;
        int lineEnd;
        
        String content = readTextFile(filename);
        
        pos1 = content.indexOf("total=", 0);
        pos2 = content.indexOf("\r\n", pos1 + 1);
        
        if (typeIdx == FORMATION_FRONT) {
            
            locusTotal = Integer.parseInt(content.substring(pos1 + 6, pos2));
            
        } else {
            
            locusTotalAlt = Integer.parseInt( content.substring(pos1 + 6, pos2));
            
        }
        
        pos1 = content.indexOf("atime=", pos2);
        pos2 = content.indexOf("\r\n", pos1);
        
        if (typeIdx == FORMATION_FRONT) {
            
            hitStartA = Integer.parseInt(content.substring(pos1 + 6, pos2));
            
        } else {
            
            hitStartB = Integer.parseInt(content.substring(pos1 + 6, pos2));
            
        }
        
        pos1 = content.indexOf("speed=", pos2);
        pos2 = content.indexOf("\r\n", pos1);
        
        if (typeIdx == FORMATION_FRONT) {
            
            frameDivisor = Integer.parseInt(content.substring(pos1 + 6, pos2));
            
        } else {
            
            frameDivisorB = Integer.parseInt( content.substring(pos1 + 6, pos2));
            
        }
        
        pos1 = content.indexOf("locus=", pos2);
        pos2 = content.indexOf("\r\n", pos1);
        
        String locusStr = content.substring(pos1 + 6, pos2 + 2);
        
        // 다음 항목 검색 시작 위치
        lineEnd = pos2;
        
        pos1 = 0;
        
        if (typeIdx == FORMATION_FRONT) {
            
            locusData = new byte[locusTotal * 2];
            
            for (idx = 0; idx < locusTotal * 2; idx++) {
                
                if (locusStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = locusStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = locusStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    locusData[idx] = (byte) Integer.parseInt(locusStr.substring(pos1, pos2));
                    
                } else {
                    
                    locusData[idx] = (byte) Integer.parseInt( locusStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        } else {
            
            locusDataAlt = new byte[locusTotalAlt * 2];
            
            for (idx = 0; idx < locusTotalAlt * 2; idx++) {
                
                if (locusStr.indexOf(",", pos1 + 1) == -1) {
                    
                    pos2 = locusStr.indexOf("\r\n", pos1);
                    
                } else {
                    
                    pos2 = locusStr.indexOf(",", pos1 + 1);
                    
                }
                
                if (idx == 0) {
                    
                    locusDataAlt[idx] = (byte) Integer.parseInt(locusStr.substring(pos1, pos2));
                    
                } else {
                    
                    locusDataAlt[idx] = (byte) Integer.parseInt( locusStr.substring(pos1 + 1, pos2));
                    
                }
                
                pos1 = pos2;
            }
        }
        
        pos1 = content.indexOf("backGround=", lineEnd);
        pos2 = content.indexOf("\r\n", pos1);
        backgroundId = Integer.parseInt(content.substring(pos1 + 11, pos2));
        
    }
    
    // 전투 유닛 그림
    private void drawPiece(Graphics graphics, Unit unit, int xOffset, int yOffset, boolean friendly) {
        
        if (friendly) {
            
            graphics.drawImage(playerSprites[unit.startX / 3], tileToScreenX(unit.direction) + xOffset, tileToScreenY(unit.animState) + yOffset, 0);
            
        } else {
            
            graphics.drawImage(enemySprites[unit.startX / 3], tileToScreenX(unit.direction) + xOffset, tileToScreenY(unit.animState) + yOffset, 0);
            
        }
        
        drawMarker(graphics, tileToScreenX(unit.direction) + xOffset, tileToScreenY(unit.animState) + yOffset, unit.startX);
        
    }
    
    // 전투 씬 그림
    private void drawBattleScene(Graphics graphics) {
        
        switch (battleState) {
            
            case PHASE_PLAYER_ATTACKING:
                
                drawPiece(graphics, playerUnits[playerIndex], 0, 0, true);
                
                if (this.timer >= 15 && this.timer <= 21) {
                    
                    if (frame % 6 < 3) {
                        
                        drawPiece(graphics, enemyUnits[enemyIndex], -3, 0, false);
                        
                    } else {
                        
                        drawPiece(graphics, enemyUnits[enemyIndex], 3, 0, false);
                        
                    }
                } else {
                    
                    drawPiece(graphics, enemyUnits[enemyIndex], 0, 0, false);
                    
                }
                
                drawTrail(graphics, playerUnits[playerIndex], enemyUnits[enemyIndex], timer);
                break;
                
            case PHASE_ENEMY_HIT:
                
                drawPiece(graphics, playerUnits[playerIndex], 0, 0, true);
                drawPiece(graphics, enemyUnits[enemyIndex], 0, 0, false);
                
                if (this.timer < 10) {
                    
                    GameMidlet.drawNumberText(graphics, new StringBuffer().append("").append(counter).toString(), tileToScreenX(enemyUnits[enemyIndex].direction) + (24 - new StringBuffer().append("").append( counter).toString().length() * 8) / 2, tileToScreenY(enemyUnits[enemyIndex].animState) - timer);
                    
                }
                break;
                
            case PHASE_ENEMY_ATTACKING:
                
                if (this.timer < 15 || this.timer > 21) {
                    
                    drawPiece(graphics, playerUnits[playerIndex], 0, 0, true);
                    
                } else if (frame % 6 < 3) {
                    
                    drawPiece(graphics, playerUnits[playerIndex], -3, 0, true);
                    
                } else {
                    
                    drawPiece(graphics, playerUnits[playerIndex], 3, 0, true);
                    
                }
                
                drawPiece(graphics, enemyUnits[enemyIndex], 0, 0, false);
                drawTrail(graphics, enemyUnits[enemyIndex], playerUnits[playerIndex], this.timer);
                break;
                
            case PHASE_PLAYER_HIT:
                
                drawPiece(graphics, playerUnits[playerIndex], 0, 0, true);
                drawPiece(graphics, enemyUnits[enemyIndex], 0, 0, false);
                
                if (this.timer < 10) {
                    
                    GameMidlet.drawNumberText( graphics, new StringBuffer().append("").append(counter).toString(), tileToScreenX(playerUnits[playerIndex].direction) + (24 - new StringBuffer().append("").append( counter).toString().length() * 8) / 2, tileToScreenY(playerUnits[playerIndex].animState) - this.timer);
                    
                }
                break;
                
            default:
                
                drawPiece(graphics, playerUnits[playerIndex], 0, 0, true);
                drawPiece(graphics, enemyUnits[enemyIndex], 0, 0, false);
                
        }
    }
    
    // 공격 궤도 그림
    private void drawTrail(Graphics graphics, Unit source, Unit target, byte phase) {
        
        int distX = tileToScreenX(target.direction) - tileToScreenX(source.direction);
        int distY = tileToScreenY(target.animState) - tileToScreenY(source.animState);
        int centerX = tileToScreenX(source.direction) + 12;
        int centerY = tileToScreenY(source.animState) + 12;
        
        graphics.setColor( 65280);
        
        // 단계에 따라 출발 유닛에서 대상 유닛 쪽으로 원들을 이동시켜 그림
        switch (phase) {
            
            case 10:
                graphics.fillRoundRect(centerX - 7, centerY - 7, 14, 14, 14, 14);
                break;
                
            case 11:
                graphics.fillRoundRect(centerX - 6, centerY - 6, 12, 12, 12, 12);
                graphics.fillRoundRect(centerX + distX / 3 - 7, centerY + distY / 3 - 7, 14, 14, 14, 14);
                break;
                
            case 12:
                graphics.fillRoundRect(centerX - 5, centerY - 5, 10, 10, 10, 10);
                graphics.fillRoundRect(centerX + distX / 3 - 6, centerY + distY / 3 - 6, 12, 12, 12, 12);
                graphics.fillRoundRect(centerX + distX * 2 / 3 - 7, centerY + distY * 2 / 3 - 7, 14, 14, 14, 14);
                break;
                
            case 13:
                graphics.fillRoundRect(centerX + distX / 3 - 5, centerY + distY / 3 - 5, 10, 10, 10, 10);
                graphics.fillRoundRect(centerX + distX * 2 / 3 - 6, centerY + distY * 2 / 3 - 6, 12, 12, 12, 12);
                graphics.fillRoundRect(centerX + distX - 7, centerY + distY - 7, 14, 14, 14, 14);
                break;
                
            case 14:
                graphics.fillRoundRect(centerX + distX * 2 / 3 - 5, centerY + distY * 2 / 3 - 5, 10, 10, 10, 10);
                graphics.fillRoundRect(centerX + distX - 6, centerY + distY - 3, 12, 12, 12, 12);
                break;
                
            case 15:
                graphics.fillRoundRect(centerX + distX - 5, centerY + distY - 2, 10, 10, 10, 10);
                break;
        }
    }
}
