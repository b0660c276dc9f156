/*
 * Runs the whole game on one canvas: a title screen, a scrolling story before each stage, play
 * with collision checks, enemy spawning and pickups, a pair of bosses, and a blacked-out
 * transition to the next stage, with the high score kept in a record store. Control passes through
 * enterState, which builds layers and starts numbered timers, and through updateLayer, whose cases
 * handle those same timer ids (0 HUD refresh, 1 collisions, 2 life loss, 3 spawning, 5 stage
 * transition, 7 story scroll). Score, lives, stage, difficulty and phase are shared fields.
 * addScore, clearStage and the timer handlers change them, and drawLayer and paintHud read them. A
 * stage runs title, then intro (7), then play (1); clearStage then drives timer 5, which either
 * starts the next intro or, after stage 2, raises difficulty and returns to the title.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

// 游戏主画布类(GameScreen) - 包含游戏逻辑、渲染、碰撞检测等。实现了EventListener接口来处理菜单事件，并继承自LayeredCanvas以支持分层渲染。整个游戏从这里开始，进入初始状态，然后根据输入和游戏逻辑进行状态转换
public class GameScreen extends LayeredCanvas implements EventListener {
   // 游戏状态定义
   static final int STATE_TITLE = 0;
   /**
    * enterState is called in this class only with 0, 1 and 7; the values 5 and 7 also serve as
    * timer ids handled in updateLayer.
    */
   static final int STATE_PLAY = 1;  // 正常游戏状态
   static final int STATE_BOSS = 5;
   static final int STATE_INTRO = 7;
   // 初始生命数
   static final int START_LIVES = 3;
   // 游戏结束阶段
   static final int PHASE_GAME_OVER = 2;
   // 初始关卡
   static final int FIRST_STAGE = 1;
   static final int STAGE_TIMER_LIMIT = 11;
   public static final int MAX_STAGE_CYCLE = 20;
   // 记分文件名
   private static final String SCORE_STORE = "PiaoKe.score"; 
   // 过关时显示的弹孔数
   int bonusCount = 0;
   // 奖励分数步进
   private static final int[] BOMB_STEP = {700, 1010, 1690};
   /**
    * Pickup kinds 0, 1 and 2 follow BOMB_STEP, POWER_STEP and SHIELD_STEP, indexed by difficulty;
    * addScore drops one each time the stage score crosses a multiple of its step.
    */
   private static final int[] POWER_STEP = {600, 1190, 1790};
   private static final int[] SHIELD_STEP = {650, 1190, 1790};
   /** 碰撞检测定时器间隔 */
   private static final int[] COLLISION_INTERVAL = {120, 110, 100};
   /** 敌人生成定时器间隔 */
   private static final int[] SPAWN_INTERVAL = {2500, 2200, 2000};   
   // 关卡结束目标分值
   private static final int[][] STAGE_TARGETS = {{1000, 1100, 1200}, {1200, 1700, 1900}};
   // 难度等级(0~2)
   int difficulty = 0;
   int pad = 0;
   // 正弦查询表(0~90度，1度间隔，放大32767倍)
   private static final short[] SIN_TABLE = { 
       0, 572, 1144, 1715, 2286, 2856, 3425, 3993, 4560, 5126, 5690, 6252, 6813, 7371, 7927, 8481, 9032, 9580, 10126, 10668, 11207, 11743, 12275, 12803, 13328, 13848, 14365, 14876, 15384, 15886, 16384,
       16877, 17364, 17847, 18324, 18795, 19261, 19720, 20174, 20622, 21063, 21498, 21926, 22348, 22763, 23170, 23571, 23965, 24351, 24730, 25102, 25466, 25822, 26170, 26510, 26842, 27166, 27482, 27789, 28088, 28378, 28660, 28932, 29197, 29452, 29698, 29935, 30163,
       30382, 30592, 30792, 30983, 31164, 31336, 31499, 31651, 31795, 31928, 32052, 32166, 32270, 32365, 32449, 32524, 32588, 32643, 32688, 32723, 32748, 32763, 32767
   };
   /**
    * atan2Degrees compares each entry with (y << 8) / x, so index d holds the 256-scaled ratio for
    * d degrees; entry 45 is 256, the ratio when y equals x.
    */
   private static final short[] ATAN_TABLE = { 
       0, 4, 9, 13, 18, 22, 27, 31, 36, 41, 
       45, 50, 54, 59, 64, 69, 73, 78, 83, 88, 93, 98, 103, 109,
       114, 119, 125, 130, 136, 142, 148, 154, 160, 166, 173, 179, 186, 193, 200, 207, 215,
       223, 231, 239, 247, 256, 265, 275, 284, 294, 305, 316, 328, 340, 352, 366,
       380, 394, 410, 426, 443, 462, 481, 502, 525, 549, 575, 603, 634, 667,
       703, 743, 788, 837, 893, 955, 1027, 1109, 1204, 1317, 1452, 1616, 1822,
       2085, 2436, 2926, 3661, 4885, 7331, 14666
   };
   /**
    * Indexed by stage - 1 whenever messageBox gets its story text.
    */
   static final String[] STORY_TEXTS = {
       "\n \n \n著名的银行大盗，刚刚洗劫了约克镇的银行。生性凶残，他的武器一杆长枪，千万要小心它的卧倒散弹射击。", 
       "\n \n \n臭名昭著的杀人强奸犯，经常出没在城镇边上的岩石堆，惯用两把飞刀骚扰镇上的居民。", 
       "\n \n \n让镇上居民闻风丧胆的印第安杀人部落的首领，经常派出整队的印第安射手攻击来往城镇间的居民车队，小心他可不好对付！"
   };
   // 每关前后两段的敌人出现比例
   public static final int[][][] SPAWN_PHASES = {
       {{60, 30, 10, 0}, {50, 30, 20, 0}, {35, 15, 10, 0}}, 
       {{50, 25, 15, 5}, {35, 35, 20, 10}, {15, 25, 15, 5}}
   };
   /**
    * Cumulative thresholds built by setSpawnRates from a SPAWN_PHASES row; spawn case 3 compares a
    * 0..99 roll against the first three.
    */
   private int[] spawnRates = {0, 0, 0, 0};
   // 人物姓名
   public String[] CHARACTER_NAMES = {"约翰-卡塔", "乔治.卡洛斯"};
   // 本关内是否尚未阵亡
   boolean noLifeLost = true;
   /**
    * Set when the stage score reaches its target in addScore and cleared at tick 8 of the
    * transition; while it is set, paintHud draws the boss health bar.
    */
   boolean bossActive = false;
   /**
    * Once set, spawn timer 3 still rolls but adds no regular enemies; restart in onEvent clears
    * it.
    */
   boolean bossSpawned = false;
   /**
    * Set on entering the intro and by clearStage, cleared on entering play.
    */
   boolean stageStarted = true;
   // 弹孔绘制位置
   private int[][] gunholePositions = {
       {60, 80}, {70, 60}, {40, 85}, {80, 65}, {35, 77}, {55, 87}
   };
   // BOSS出现坐标(地图对应像素值)  左边一个右边一个
   public static final int[][] BOSS_POSITIONS = {
       {44, 70}, {64, 70}, {60, 100}, {80, 100}, {65, 80}, {85, 80}
   };
   /** 屏幕宽度和高度  */
   public static int SCREEN_WIDTH;   
   public static int SCREEN_HEIGHT;
   // 状态、阶段、计时器、关卡
   int state = 0;
   /**
    * 0 during play, 1 after clearStage (level text and gunholes drawn), PHASE_GAME_OVER once the
    * last life is lost.
    */
   int phase = 0;
   /**
    * Counts transition ticks from 0 up to 16; drawLayer draws the black mask whenever it is above
    * 0.
    */
   int stageTimer = 0;
   int stage = 1;
   SpriteLayer titleLayer;
   SpriteLayer mainLayer;
   SpriteLayer bulletLayer;
   SpriteLayer enemyBulletLayer;
   SpriteLayer encourageLayer;
   SpriteLayer enemyGroup;
   SpriteLayer effectLayer;
   LevelIntro intro;
   PlayerShip hero;
   Background background;
   Sprite2 bombIcon;
   Sprite2 lifeIcon;
   Sprite2 levelText;
   Sprite2 gunholeSprite;
   /**
    * paintHud draws the frame whose index equals the digit.
    */
   FrameSprite numberDisplay;
   // 剧情文字
   TextLabel messageBox;
   // 生成随机数
   Random random = new Random(System.currentTimeMillis());
   // 记分数据
   int lives = START_LIVES;
   /**
    * score holds the current stage's points; previousScore takes the finished stage's score at the
    * stage switch, and the HUD and high score use their sum.
    */
   int previousScore = 0; 
   int score = 0; 
   /**
    * Reloaded from the record store each time play starts.
    */
   int highScore = 0;
   MenuCanvas menu; 
   // 游戏两个BOSS
   PatrolEnemy bossController;
   /**
    * bossA and bossB are added to enemyGroup; paintHud reads bossController's health for the boss
    * bar.
    */
   PatrolEnemy bossA; 
   PatrolEnemy bossB;
   // 游戏效果开关
   boolean effectsOn = true; 
   /**
    * Set when stage 2 ends and cleared by the next key press on the title.
    */
   boolean allStagesCleared = false; 
   // 游戏状态
   boolean pendingReset = false; 
   /**
    * Makes the story scroll in case 7 finish at once on a later tick; cleared at the stage switch
    * and on restart.
    */
   boolean stageEnding = false; 
   boolean paused = false;
   // 画布构造函数
   public GameScreen(MIDlet midlet) {
       // The screen size is read right after super(midlet), and every position set below depends
       // on it.
       super(midlet);
       SCREEN_WIDTH = getWidth();
       SCREEN_HEIGHT = getHeight();
       this.titleLayer = new SpriteLayer(this);
       this.mainLayer = new SpriteLayer(this);
       this.bulletLayer = new SpriteLayer(this);
       this.enemyBulletLayer = new SpriteLayer(this);
       this.encourageLayer = new SpriteLayer(this);
       this.enemyGroup = new SpriteLayer(this);
       this.effectLayer = new SpriteLayer(this);
       this.intro = new LevelIntro(this);
       this.background = new Background(this);
       // The story box starts with stage 1's text; 16777215 is white.
       this.messageBox = new TextLabel(STORY_TEXTS[stage-1], null, 120, 100);
       this.messageBox.setColor(16777215);
       this.messageBox.setAlign(Graphics.HCENTER);
       this.messageBox.setPosition(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2 - 20);
       this.messageBox.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
       this.messageBox.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
       this.mainLayer.add(this.background);
       this.mainLayer.add(this.messageBox);  
       this.titleLayer.add(this.intro); 
       this.bombIcon = new Sprite2(ImageUtil.loadImage("bomb")); 
       this.lifeIcon = new Sprite2(ImageUtil.loadImage("minipeople"));
       this.numberDisplay = new FrameSprite(ImageUtil.loadImage("numbers"), 10, 1);
       this.gunholeSprite = new Sprite2(ImageUtil.loadImage("gunhole"));
       this.gunholeSprite.setAnchor(Graphics.HCENTER | Graphics.VCENTER); 
       this.bombIcon.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
       this.lifeIcon.setAnchor(Graphics.HCENTER | Graphics.VCENTER);  
       String[] options = {
               "返回游戏", "重新游戏", "效果：开", "游戏帮助", "客服信息", "退出游戏"
       };
       // onEvent case 2 rewrites option 2, the effects label, each time it toggles.
       this.menu = new MenuCanvas(midlet, this, this, options, softKeyLeft, softKeyRight);
       //  游戏初始状态为MENU
       this.enterState(STATE_TITLE);
   }
   // 处理事件操作
    public void onEvent(int event, String s) {
        // keyState is cleared first so that a key held while leaving the menu is not seen by play
        // or by the story scroll in case 7, which speeds up whenever keyState is non-zero.
        super.keyState = 0;
        switch (event) {
            // Lets the canvas draw again without touching the play timers.
            case -1: {
                super.stopped = false;
                this.repaint();
                break;
            }
            case 0: {
                this.menu.goBack();
                this.setPlayPaused(false);
                this.repaint();
                break;
            }
            // Restart resets the per-run fields, then enterState(STATE_TITLE) also puts stage back
            // to 1 and loads the first story text.
            case 1: {
                this.menu.goBack();
                this.messageBox.setText(STORY_TEXTS[this.stage - 1]);
                this.stageStarted = true;
                this.bossActive = false;
                // 重置重新开始的数据
                this.lives = START_LIVES;
                this.previousScore = 0;
                this.score = 0;
                this.difficulty = 0;
                this.bossSpawned = false;
                this.stageEnding = false;
                this.pendingReset = false;
                // 回到初始状态
                this.enterState(STATE_TITLE);
                this.repaint();
                break;
            } 
            case 2: {
                this.effectsOn = !this.effectsOn;
                this.menu.setOption(2, effectsOn ? "效果：开" : "效果：关");
                this.menu.repaint();
                break;
            }
            case 3: {
                this.menu.showText("游戏帮助", "十九世纪美国西部，盗贼猖狂，治安混乱。当地警局对此无能为力只能高价悬赏有能耐的牛仔去消灭当地的恶势力，身怀绝技的你理所当然的成为了大家众望所归的人物，你也当然不让的踏上了这条赏金杀手的道路，成为了荒野中的大镖客。游戏操作简单，方向键控制赏金猎手移动。选择键或确认键释放手雷。可以得到枪支加强自己子弹威力，也可以骑上自己心爱的白马一同杀敌。");
                break;
            }
            case 4: {
                this.menu.showText("客服信息", "客服电话:_(000)55500000__Email:_service@_game.example");
                break;
            }
            // Exits through notifyDestroyed; no score is written on this path.
            case 5: {
                this.menu.goBack();
                super.midlet.notifyDestroyed();
                break;
            }
        }
    }
    // 进入指定状态
    public void enterState(int newState) {
        switch (newState) { 
            case STATE_TITLE: {  // 初始化
                // The title state resets both score parts and lives, empties every play layer and
                // rebuilds stage 1's background and level text, so it also serves as the full
                // restart.
                this.previousScore = 0;
                this.score = 0;
                this.lives = START_LIVES;
                this.bulletLayer.sprites.clear();
                this.enemyBulletLayer.sprites.clear();
                this.encourageLayer.sprites.clear();
                this.enemyGroup.sprites.clear();
                this.effectLayer.sprites.clear();
                // 清除所有图层
                this.clearAll();
                if (this.stage >= 1) {
                    this.mainLayer.sprites.clear();
                    // The current stage's background image is released before stage is reset;
                    // after the reset the name would point at bg1.
                    ImageUtil.unloadImage("bg" + this.stage);
                    this.stage = FIRST_STAGE;
                    this.background.setScrollSpeed(0);
                    this.background = new Background(this);
                    // stage - stage is 0, which selects the first story.
                    this.messageBox.setText(STORY_TEXTS[this.stage - this.stage]);
                    this.mainLayer.add(this.background);
                    this.mainLayer.add(this.messageBox);
                    this.levelText = new Sprite2(ImageUtil.loadImage("level" + this.stage));
                    this.levelText.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
                    this.levelText.setPosition(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2);
                }
                this.setSpawnRates(SPAWN_PHASES[this.stage - 1][0]);
                this.messageBox.setVisible(false);
                this.intro.showTitle();
                // Title and main layers go in at depth 0; timer 0 then runs every 50 ms to drive
                // updateLayer case 0.
                this.addToLayer(this.titleLayer, 0);
                this.addToLayer(this.mainLayer, 0);  
                this.startTimer(null, 0, 50);
                break;
            }
            case STATE_PLAY: {
                // Entering play resets only the stage score; previousScore keeps the earlier
                // stage's total.
                this.stageStarted = false;
                this.score = 0;
                this.intro.hideLevel();
                this.background.setScrollSpeed(2);
                this.phase = 0;
                this.loadScore();
                // A previous hero's timers are cancelled before it is replaced, so none of them
                // fire for the old object.
                if (this.hero != null) {
                    this.hero.cancelTimers();
                }
                this.hero = new PlayerShip(this);
                // The hero's timers stay paused while the layers are attached and are released
                // once all of them are in place.
                this.setTimersPaused(this.hero, true);
                this.encourageLayer.add(this.hero);
                this.addToLayer(this.bulletLayer, 1);
                this.addToLayer(this.enemyBulletLayer, 1);
                this.addToLayer(this.encourageLayer, 2);
                this.addToLayer(this.enemyGroup, 2);
                this.addToLayer(this.effectLayer, 4);
                // drawLayer paints the HUD for layer id 6.
                this.addToLayer(null, 6);
                this.setTimersPaused(this.hero, false);
                // Timer 1 runs collision checks every COLLISION_INTERVAL ms, and timer 3 spawns
                // enemies every SPAWN_INTERVAL ms; both shorten as difficulty goes up.
                this.startTimer(null, 1, COLLISION_INTERVAL[this.difficulty]);
                this.startTimer(null, 3, SPAWN_INTERVAL[this.difficulty]);
                this.setSpawnRates(SPAWN_PHASES[this.stage - 1][0]);
                break;
            }
            case STATE_INTRO: {
                this.stageStarted = true;
                this.messageBox.setVisible(false);
                this.messageBox.setText(STORY_TEXTS[this.stage - 1]);
                this.intro.show();
                this.intro.setVisible(true);
                // The intro's own timer 1 fires once after 2000 ms, and the story scroll (timer 7
                // on this canvas) starts after 6000 ms.
                this.startTimerOnce(this.intro, 1, 2000);
                this.startTimerOnce(null, 7, 6000);
                break;
            }
        }
        // keyPressed and drawLayer read state, and it changes only after the set-up above.
        this.state = newState;
    }
    // 按键事件处理
    public void keyPressed (int key) {
       super.keyPressed(key);
       // Any key on the title screen starts the story crawl (state 7). During play, the
       // left soft key (keyBit13) opens the pause menu.
       if (this.state == STATE_TITLE) {
           this.enterState(STATE_INTRO);
           this.allStagesCleared = false;
       } else if (this.state == STATE_PLAY && (super.keyState & keyBit13) != 0) {
           super.stopped = true;
           this.menu.showMenu();
       }
    }
    // 隐藏并清除所有子弹、道具和敌人
    public void clearSprites() {
       // Each sprite is hidden before its list is cleared; the pickup loop stops before index 0,
       // where the hero sits during play, and the layer is then cleared as a whole.
       int index = this.bulletLayer.sprites.size;
       while (--index >= 0) {
           ((FighterPlane)this.bulletLayer.sprites.elements[index]).visible = false;
       }
       this.bulletLayer.sprites.clear();
       index = this.enemyBulletLayer.sprites.size;
       while (--index >= 0) {
           ((FighterPlane)this.enemyBulletLayer.sprites.elements[index]).visible = false;
       }
       this.enemyBulletLayer.sprites.clear();
       index = this.encourageLayer.sprites.size;
       while (--index >= 1) {
           ((EncouragementSprite)this.encourageLayer.sprites.elements[index]).visible = false;
       }
       this.encourageLayer.sprites.clear();
       index = this.enemyGroup.sprites.size;
       while (--index >= 0) {
           ((PatrolEnemy)this.enemyGroup.sprites.elements[index]).visible = false;
       }
       this.enemyGroup.sprites.clear();
       this.effectLayer.sprites.clear();
    }
    // 暂停或恢复游戏中的精灵和定时器
    private void setPlayPaused(boolean paused) {
        // Resuming is skipped while the story text is showing, because no play timers are running
        // then.
        if (!paused && this.messageBox.visible) {
            return;
        }
        // Pauses or resumes the timers of every sprite in the pickup layer (hero included) and in
        // the enemy group.
        ObjectList list = this.encourageLayer.sprites;
        int index = list.size;
        while (--index >= 0) {
            this.setTimersPaused((Sprite)list.get(index), paused);
        }
        list = this.enemyGroup.sprites;
        index = list.size;
        while (--index >= 0) {
            this.setTimersPaused((Sprite)list.get(index), paused);
        }
        // When resuming during play, timers 1 and 3 are started again.
        if (this.state == STATE_PLAY && !paused) {
            this.startTimer(null, 1, COLLISION_INTERVAL[this.difficulty]);
            this.startTimer(null, 3, SPAWN_INTERVAL[this.difficulty]);
        }
        // Timers 1, 2 and 3 (collisions, life loss and spawning) are paused or released together.
        this.setTimerPaused(null, 1, paused);
        this.setTimerPaused(null, 2, paused);
        this.setTimerPaused(null, 3, paused);
    }
    // 各图层精灵更新
    public void updateLayer(int row, int time) {
       // Each case handles the timer of the same id that this class starts.
       switch (row) {
           // bonusCount climbs by one per 50 ms tick up to 6 while phase is 1, so drawLayer
           // reveals the six gunholes over about 300 ms.
           case 0: {
               // 过关时逐个增加弹孔数
               if (this.phase == 1 && this.bonusCount < 6) {
                   bonusCount++;
               }
               repaint();
               break;
           }
           case 1: {
               // 碰撞检测
               checkBulletHits();
               checkEnemyHits();
               checkPickups();
               break;
           }
           case 2: {
               // A shielded hero keeps its lives, but noLifeLost is still cleared, so the clear
               // screen later uses the scattered gunhole layout.
               if (!hero.shielded) {
                   lives--;
               }            
               noLifeLost = false; 
               // When lives reach 0 the game moves to phase 2 and the high score is written only
               // if the total shown in the HUD beat it.
               if (lives > 0) {
                   hero.reset();
               } else {
                   phase = PHASE_GAME_OVER;
                   if (score + previousScore > highScore) {
                       highScore = score + previousScore;
                       saveScore();
                   }
               }
               break;
           }
           case 3: {  
               // 随机生成敌机
               int ranNum = (random.nextInt() & 0x7FFFFFFF) % 100;
               PatrolEnemy enemy = null;
               if (ranNum < spawnRates[0]) {
                   // x lies in 25..SCREEN_WIDTH - 26, for example 25..102 on a 128-pixel screen; y
                   // starts at 0.
                   enemy = new PatrolEnemy(this, (random.nextInt() & 0x7FFFFFFF) % (SCREEN_WIDTH - 50) + 25, 0);
               } else if (ranNum < spawnRates[1]) {
                   enemy = new ShooterEnemy(this, (random.nextInt() & 0x7FFFFFFF) % (SCREEN_WIDTH - 50) + 25, 0);
               } else if (ranNum < spawnRates[2]) {
                   enemy = new FastEnemy(this, (random.nextInt() & 0x7FFFFFFF) % (SCREEN_WIDTH - 50) + 25, 0);
               }
               // Rolled enemies are discarded once the bosses have spawned.
               if (enemy != null && !this.bossSpawned) {
                   this.enemyGroup.add(enemy);
               }
               break;
           }
           case STATE_BOSS: {
               // Timer 5 ticks every 150 ms after clearStage's first 2500 ms wait. At tick 8 the
               // screen is fully dark and the stage switches; ticks up to 16 let the transition
               // mask uncover the screen again.
               stageTimer++;
               if (stageTimer == 8) {
                   this.bossActive = false;
                   // Stages 1 and 2 are played; reaching 3 means both are done and the else branch
                   // wraps around.
                   stage++;
                   if (stage != 3) {  
                       // previousScore takes this stage's score, which includes the clearStage
                       // bonus, and the new stage counts from 0.
                       previousScore = score;
                       score = 0;
                       noLifeLost = true;
                       // 换上下一关的背景
                       ImageUtil.unloadImage("bg" + (stage - 1));
                       background.setScrollSpeed(0);
                       background = new Background(this);
                       background.setScrollSpeed(2);
                       mainLayer.add(background);
                       mainLayer.add(messageBox);
                       int index = bulletLayer.sprites.size;
                       while (--index >= 0) {
                           ((FighterPlane)bulletLayer.sprites.elements[index]).visible = false;
                       }
                       // 清空玩家子弹
                       bulletLayer.sprites.clear();
                       // The old hero's timers stop here; STATE_PLAY creates a fresh hero after
                       // the intro.
                       hero.cancelTimers();
                     
                       levelText = new Sprite2(ImageUtil.loadImage("level" + stage));
                       levelText.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
                       levelText.setPosition(SCREEN_WIDTH / 2, SCREEN_HEIGHT / 2);
                       stageEnding = false;
                       enterState(STATE_INTRO);  // 进入下一关卡
                       // The text scroll is reset after enterState(STATE_INTRO) so that the next story
                       // starts from the top.
                       messageBox.scrollOffset = 0;
                       setSpawnRates(SPAWN_PHASES[stage - 1][0]);
                   } else {
                       allStagesCleared = true;
                       stage = 1;
                       // difficulty cycles 0, 1, 2, 0 with each pass through both stages,
                       // selecting the next column of the interval, step and target tables.
                       difficulty++;
                       if (difficulty == 3) {
                           difficulty = 0;
                       }
                       enterState(STATE_TITLE);
                       pendingReset = false;
                       stageEnding = false;
                   }
               }
               // Ticks continue up to 16, and stageTimer then stays at 16, where each band of
               // drawLayer's mask has zero height.
               if (stageTimer < 16) {
                   startTimerOnce(null, 5, 150);
               }
               break;
           }
           // Text scrolls until scrollOffset reaches contentHeight, and then play starts;
           // stageEnding being set skips straight to play.
           case 7: {
               // 滚动剧情文字，结束后开始游戏
               if (!stageEnding && messageBox.scrollOffset < messageBox.contentHeight) {
                   // Holding any key scrolls one full line per 80 ms tick instead of one pixel.
                   if (keyState != 0) {
                       messageBox.scroll(messageBox.lineHeight);
                   } else {
                       messageBox.scroll(1);
                   }
                   startTimerOnce(null, 7, 80);
               } else {
                   stageEnding = true;
                   intro.setVisible(false);
                   messageBox.setVisible(false);
                   // The level image is dropped and garbage collection requested before play
                   // allocates its sprites.
                   intro.levelImage = null;
                   System.gc();
                   enterState(STATE_PLAY);
               }
               break;
           }
       }
    }
    // 子弹碰撞检测
    private void checkBulletHits() {
        ObjectList list = this.bulletLayer.sprites;
        // Each list is walked from the end, so removeAt(i) only shifts entries already visited.
        int i, j;
        // 玩家子弹：移除失效的，检测是否击中敌人
        for (i = list.size; --i >= 0;) {
            FighterPlane bullet = (FighterPlane)list.elements[i];
            if (!bullet.isVisible()) {
                list.removeAt(i);
            } else {
                ObjectList enemies = this.enemyGroup.sprites;
                // 判断敌机是否被自己子弹击中
                for (j = enemies.size; --j >= 0;) {
                    PatrolEnemy enemy = (PatrolEnemy)enemies.elements[j];
                    if (bullet.collidesWith(enemy, true)) {
                        list.removeAt(i);
                        // The enemy loses as much as the bullet's health value.
                        enemy.takeDamage(bullet.health);
                        break;
                    }
                }
                bullet.move(0);
            }
        }
        // 敌方子弹：移除失效的，检测是否击中玩家或被挡住
        list = this.enemyBulletLayer.sprites;
        for (i = list.size; --i >= 0;) {
            FighterPlane bullet = (FighterPlane)list.elements[i];
            if (!bullet.isVisible()) {
                list.removeAt(i);
            } else {
                // 玩家是否和对方子弹碰撞
                if (!this.hero.dying && bullet.collidesWith(this.hero, true)) {
                    list.removeAt(i);
                    // Damage is applied to the hero only when the hero is not invulnerable; when
                    // applyDamage reaches 0 or below, timer 2 fires 2000 ms later and takes a life
                    // in updateLayer.
                    if (!this.hero.invulnerable && this.hero.applyDamage(bullet.health) <= 0) {
                        startTimerOnce(null, 2, 2000);
                    }
                } else {
                    ObjectList enemies = this.enemyGroup.sprites;
                    for (j = enemies.size; --j >= 0;) {
                        PatrolEnemy enemy = (PatrolEnemy)enemies.elements[j];
                        // Enemy bullets touching an enemy in state 0 are absorbed; enemies in
                        // other states let them pass.
                        if (bullet.collidesWith(enemy, true) && enemy.state == 0) {
                            list.removeAt(i);
                            break;
                        }
                    }
                    bullet.move(1);
                }
            }
        }
    }
    // 敌机精灵碰撞检测
    private void checkEnemyHits() {
        ObjectList list = this.enemyGroup.sprites;
        int i;
        int j;
        for (i = list.size; --i >= 0;) {
            PatrolEnemy enemy = (PatrolEnemy)list.elements[i];
            // Dead enemies are removed and their score goes through addScore, which may drop
            // pickups, bring bosses or grant a life.
            if (!enemy.isVisible() || enemy.dead) {
                list.removeAt(i);
                if (enemy.dead) {
                    this.addScore(enemy.score);
                }
            } else {
                // Only enemies in a state other than 0 hurt the hero on contact; the hero takes
                // 500, and if that empties its health, timer 2 costs a life 2000 ms later.
                if (!this.hero.dying && enemy.collidesWith(this.hero, true)) {
                    // 与玩家相撞
                    if (enemy.state != 0) {
                        // An invulnerable enemy takes a flat 500; any other takes its whole
                        // health.
                        enemy.takeDamage(enemy.invulnerable ? 500 : enemy.health);
                        if (!this.hero.invulnerable && this.hero.applyDamage(500) <= 0) {
                            startTimerOnce(null, 2, 2000);
                        }
                    }
                } else {
                    // 状态为9的敌人碰到状态为0的敌人时产生效果
                    ObjectList enemies2 = this.enemyGroup.sprites;
                    for (j = enemies2.size; --j >= 0;) {
                        PatrolEnemy enemy2 = (PatrolEnemy)enemies2.elements[j];
                        // The first state-0 enemy hit ends the search; a removed enemy is not updated.
                        if (enemy.collidesWith(enemy2, true) && enemy.state == 9 && enemy2.state == 0) {
                            this.effectLayer.add(new Shot(this, enemy.x, enemy.y, enemy.speedX, enemy.speedY, 9));
                            list.removeAt(i);
                            break;
                        }
                    }
                    if (j < 0) {
                        enemy.update();
                    }
                }
            }
        }
    }
    // 检测奖励道具与玩家碰撞
    private void checkPickups() {
        // Index 0 is skipped because the hero is the first sprite added to this layer in play; a
        // pickup the hero touches is applied through collect and removed, and the others advance.
        ObjectList list = this.encourageLayer.sprites;
        int index = list.size;
        while (--index >= 1) {
            EncouragementSprite pickup = (EncouragementSprite)list.elements[index];
            if (!pickup.isVisible()) {
                list.removeAt(index);
            } else {
                if (!this.hero.dying && pickup.collidesWith(this.hero, true)) {
                    // 玩家拾取道具
                    this.hero.collect(pickup.kind);
                    list.removeAt(index);
                } else {
                    pickup.advance();
                }
            }
        }
    }
    // 炸弹：伤害所有敌人并清除敌方子弹
    public void dropBomb() {
        // Uses the same damage rule as a collision with the hero; dead enemies are removed and
        // scored by the next checkEnemyHits.
        ObjectList list = this.enemyGroup.sprites;
        for (int i = list.size; --i >= 0; ) {
            PatrolEnemy enemy = (PatrolEnemy)list.elements[i];
            enemy.takeDamage(enemy.invulnerable ? 500 : enemy.health);
        }
        // Enemy bullets are dropped from the list without being hidden.
        this.enemyBulletLayer.sprites.clear();
    }   
    // 过关：奖励分数并开始转场计时
    public void clearStage() {
        // Stops spawn timer 3 and schedules timer 5 after 2500 ms; phase 1 makes drawLayer show
        // the level text and gunholes.
        bonusCount = 0;
        stageStarted = true;
        // 玩家初始状态
        hero.setCurrentFrame(0);
        hero.shielded = false;
        phase = 1;
        stopTimer(null, 3);
        // The stage target is added as a bonus, for example 1000 for stage 1 at difficulty 0.
        score += STAGE_TARGETS[stage - 1][difficulty];
        stageTimer = 0;
        startTimerOnce(null, 5, 2500);
    }
    // 添加积分
    private void addScore(int scoreValue) {
        // One x is rolled per call and shared by whichever pickups drop.
        int oldScore = score;
        score += scoreValue;
        // 分数越过阈值时掉落奖励道具
        int rndX = (random.nextInt() & 0x7FFFFFFF) % (SCREEN_WIDTH - 50) + 25;
        // A drop happens when score / step rises, that is when a multiple is crossed: at
        // difficulty 0, going from 650 to 750 passes 700 and drops a kind-0 pickup. count() < 4
        // caps the layer, hero included.
        if (score / BOMB_STEP[difficulty] > oldScore / BOMB_STEP[difficulty] && encourageLayer.count() < 4) {
            // nextInt() % 20 lies in -19..19; negatives become 111..129 degrees and the rest
            // 50..69, so a pickup never leaves between 70 and 110. For 60 at 800, cosScaled gives
            // 400 and sinScaled 692.
            int angle = random.nextInt() % 20;
            angle = (angle < 0) ? 130 + angle : angle + 50;
            encourageLayer.add(new EncouragementSprite(this, 0, rndX, 0, cosScaled(angle, 800), sinScaled(angle, 800)));
        }
        if (score / POWER_STEP[difficulty] > oldScore / POWER_STEP[difficulty] && encourageLayer.count() < 4) {
            int angle = random.nextInt() % 20;
            angle = (angle < 0) ? 130 + angle : angle + 50;
            encourageLayer.add(new EncouragementSprite(this, 1, rndX, 0, cosScaled(angle, 900), sinScaled(angle, 900)));
        }
        if (score / SHIELD_STEP[difficulty] > oldScore / SHIELD_STEP[difficulty] && encourageLayer.count() < 4) {
            int angle = random.nextInt() % 20;
            angle = (angle < 0) ? 130 + angle : angle + 50;
            encourageLayer.add(new EncouragementSprite(this, 2, rndX, 0, cosScaled(angle, 900), sinScaled(angle, 900)));
        }
        // boss关出现
        int targetScore = STAGE_TARGETS[stage - 1][difficulty];
        // With a target of 1000 (stage 1, difficulty 0), crossing 500 switches to the second-half
        // rates, and crossing 1000 brings the bosses.
        if (oldScore < targetScore / 2 && score >= targetScore / 2) {
            // 切换到后半段的敌人出现比例
            setSpawnRates(SPAWN_PHASES[stage - 1][1]);
        }
        if (oldScore < targetScore && score >= targetScore) {
            bossActive = true;
            // BOSS出现
            if (stage == 1) {
                // Only the x of each BOSS_POSITIONS pair is passed here, with y 0: stage 1 places
                // the bosses at 44 and 64, stage 2 at 60 and 80.
                bossA = new BossEnemy(this, BOSS_POSITIONS[(stage - 1) * 2][0], 0);
                bossB = new BossEnemy(this, BOSS_POSITIONS[(stage - 1) * 2 + 1][0], 0);
                bossController = new BossOne(this);
            } else if (stage == 2) { 
                bossA = new BossEnemy(this, BOSS_POSITIONS[(stage - 1) * 2][0], 0);
                bossB = new BossEnemy(this, BOSS_POSITIONS[(stage - 1) * 2 + 1][0], 0);
                bossController = new BossTwo(this);
            } 
            bossSpawned = true;
            enemyGroup.add(bossA);
            enemyGroup.add(bossB);
        }
        
        // A life is gained when the stage score passes a multiple of 5000: 4900 plus 200 gives
        // 4900 % 5000 > 5100 % 5000, that is 4900 > 100. Lives stop growing at 5.
        if (oldScore % 5000 > score % 5000 && lives < 5) {
            lives++;
        }
    }
    // 将各敌人出现比例转为累计阈值
    void setSpawnRates(int[] rates) {
        // Each entry adds the next rate to the previous sum, so {50, 25, 15, 5} gives 50, 75, 90,
        // 95.
        spawnRates[0] = rates[0];
        spawnRates[1] = spawnRates[0] + rates[1];
        spawnRates[2] = spawnRates[1] + rates[2];
        spawnRates[3] = spawnRates[2] + rates[3];
    }
    // 游戏里面画界面
    public void paintHud(Graphics graphics) {
        // The high score shown is the larger of the stored value and the running total, so a new
        // record appears before it is saved.
        int currentScore = score + previousScore;
        int highValue;   
        if (highScore < currentScore) {
            highValue = currentScore;
        } else {
            highValue = highScore;
        }
       
        // 显示当前积分
        for (int i = 0, digit; i < 5; i++) {
            // Digits are drawn from the least significant, each 6 pixels left of the last: the
            // current score at x 52 down to 28, the high score at 120 down to 96. A score of 1234
            // shows as 01234, and places beyond five digits are not drawn.
            digit = highValue % 10;
            this.numberDisplay.drawFrame(graphics, digit, 120 - i * (7-1), 2);
            digit = currentScore % 10;
            this.numberDisplay.drawFrame(graphics, digit, 57 - 5 - i * (7-1), 2);
            currentScore /= 10;
            highValue /= 10;
        }      
        // 恢复裁剪区域
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);       
        if (bossActive) {
            graphics.setColor(0x0000FF);
            graphics.fillRect(50, 2, 25, 3);
            graphics.setColor(0xFF0000);
            if (stage == 1) {
                // The bar is 25 pixels at full health and shrinks by integer division; 50 of 100
                // health gives 12 pixels.
                graphics.fillRect(50, 2, bossController.health * 25 / BossOne.maxHealthByDifficulty[difficulty], 3);
            } else if (stage == 2) {
                graphics.fillRect(50, 2, bossController.health * 25 / BossTwo.maxHealthByDifficulty[difficulty], 3);
            }
        }
        if (this.hero.shieldPhase == 5) {
            graphics.setColor(0x0000FF);
            graphics.fillRect(55, SCREEN_HEIGHT - 8, 20, 3);
            graphics.setColor(0xFF0000);
            // The shield bar is 20 pixels scaled by hits left out of 3; after one hit it is 40 / 3
            // = 13 pixels.
            graphics.fillRect(55, SCREEN_HEIGHT - 8, (3 - this.hero.shieldHits) * 20 / 3, 3);
        }
        graphics.setColor(0);
    }

    
    // 绘制指定层的界面(HUD)
    public void drawLayer(Graphics graphics, int layerId) {
        switch (layerId) {
            case 6: {
                // One bomb icon per bomb held, from x 8 in 8-pixel steps.
                int bombs = this.hero.bombs;
                while (--bombs >= 0) {
                    bombIcon.setPosition(8 + 8 * bombs, SCREEN_HEIGHT - 5);
                    bombIcon.paint(graphics);
                }          
                // 主角生命画面显示
                int lc = this.lives - 1;
                // The life in use is not drawn: with 3 lives, two icons sit at SCREEN_WIDTH - 18
                // and SCREEN_WIDTH - 8.
                while (--lc >= 0) {
                    lifeIcon.setPosition(SCREEN_WIDTH - 8 - 10 * lc, SCREEN_HEIGHT - 5);
                    lifeIcon.paint(graphics);
                }
                graphics.setColor(0xFFFFFF);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                graphics.drawString("得分:", 0, 0, Graphics.TOP | Graphics.LEFT);
                graphics.drawString("高分:", SCREEN_WIDTH - 60, 0, Graphics.TOP | Graphics.LEFT);
                this.paintHud(graphics);
                if (this.phase == PHASE_GAME_OVER) {
                    graphics.setColor(0);
                    graphics.drawString("游戏结束", 64, 50, Graphics.HCENTER | Graphics.TOP);
                }
                else if (phase == 1 && this.state != STATE_INTRO) {
                    levelText.paint(graphics);
                    for (int i = 0; i < bonusCount; i++) {
                        // A stage cleared without losing a life lays the holes on a diagonal from
                        // (50, 50) in 6-pixel steps; otherwise they use gunholePositions shifted
                        // 15 pixels right, and bonusCount's cap of 6 keeps the index inside that
                        // table.
                        if (noLifeLost) {
                            gunholeSprite.setPosition(50 + i * 6, 50 + i * 6);
                            gunholeSprite.paint(graphics);
                        } else {
                            gunholeSprite.setPosition(gunholePositions[i][0] + 15, gunholePositions[i][1]);
                            gunholeSprite.paint(graphics);
                        }
                        graphics.setColor(0xFFFFFF);
                        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
                        graphics.drawString("你强！钱是你的了！", SCREEN_WIDTH / 2, 100, Graphics.HCENTER | Graphics.TOP);
                    }
                }
                // 转场遮罩：计时器不大于8时逐渐盖黑，大于8后逐渐揭开
                if (this.stageTimer > 0) {
                    graphics.setColor(0);
                    for (int i = 0; i < SCREEN_HEIGHT; i += 8) {
                        // Each 8-pixel band is filled over rows top to bottom: the top 4 rows at
                        // tick 4, all 8 at tick 8 (fully black), only the lower 4 at tick 12, and
                        // none at 16.
                        int top = (stageTimer > 8) ? i + stageTimer - 8 : i;
                        int bottom = (stageTimer > 8) ? i + 8 : i + stageTimer;
                        graphics.fillRect(0, top, SCREEN_WIDTH, bottom - top);
                    }
                }
                break;
            }
        }
    }
    
    // 记分存储
    void saveScore() {
       // The store is deleted and recreated so that it holds a single record, highScore written as
       // a 4-byte int. A store missing on delete is ignored, other failures are printed, and the
       // store is closed in finally.
       RecordStore rs = null; 
            try {
                try {
                    RecordStore.deleteRecordStore(SCORE_STORE);
                } catch (RecordStoreNotFoundException rnfe) {}
                rs = RecordStore.openRecordStore(SCORE_STORE, true);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeInt(highScore);
                dos.close();
                byte[] buffer = bos.toByteArray();
                    rs.addRecord(buffer, 0, buffer.length);
            } 
            catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.closeRecordStore();
                    } catch (RecordStoreException ex) {
                    }
                }
            }
        }
    // 从RecordStore加载高分
    void loadScore() {
        // Reads every record in turn, and the last non-empty one sets highScore; if the store does
        // not exist, highScore keeps its current value.
        RecordStore rs = null; 
            try {
                rs = RecordStore.openRecordStore(SCORE_STORE, false);
                RecordEnumeration re = rs.enumerateRecords(null, null, false);
            while (re.hasNextElement()) {
                byte[] buffer = re.nextRecord();
                if (buffer != null && buffer.length > 0) {
                    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(buffer));
                    highScore = dis.readInt();
                    dis.close();
                }
            }
        } catch (RecordStoreNotFoundException rnfe) {
                // 高分记录不存在
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (rs != null) {
                    try {
                        rs.closeRecordStore();
                    } catch (RecordStoreException e2) {
                    }
                }
        }
    }
    // 通过查表获取SIN表中的值
    public static final int sinScaled(int angle, int scale) {
        // Folds the angle into 0..90: it is reduced mod 360 and negatives are brought into 0..359,
        // 180..359 flip the sign, and 91..179 mirror to 180 - angle. The result is scale * entry
        // >> 15, so sinScaled(30, 800) is 800 * 16384 >> 15 = 400, and sinScaled(210, 800) is
        // -400.
        boolean positive = true;
        if (angle >= 360 || angle < 0) {
            angle = angle % 360;
        }
        if (angle < 0) {
            angle += 360;
        }
        if (angle >= 180) {
            angle -= 180;
            positive = false;
        }
        if (angle > 90) {
            angle = 180 - angle;
        }
        int result = scale * SIN_TABLE[angle] >> 15;
        return positive ? result : -result;
    }
    // 通过查表获取COS表中的值
    public static final int cosScaled(int angle, int scale) {
        // Uses cos(a) = sin(90 - a), with negative differences handled by sinScaled's wrap:
        // cosScaled(120, 800) is sinScaled(-30), which wraps to 330 and gives -400.
        return sinScaled(90 - angle, scale);
    }
    // 查表计算向量(x, y)的角度(0~359度)
    public static final int atan2Degrees(int x, int y) {
       // x == 0 gives 90 for any y >= 0, y == 0 included, and 270 below that.
       if (x == 0) { 
           return y < 0 ? 270 : 90;
       }
       // Quadrant 0 is x > 0 with y >= 0, 1 is x < 0 with y >= 0, 2 has both negative, and 3 is x
       // > 0 with y < 0; the switch below maps the first-quadrant angle back.
       int quadrant = 0;
       if (x < 0) {
           quadrant = y < 0 ? 2 : 1;
       } else {
           quadrant = y < 0 ? 3 : 0;
       }
       if (x < 0) {
           x = -x;
       }
       if (y < 0) {
           y = -y;
       }
       int low = 0, high = 89, center = high;
       // ratio is |y| / |x| scaled by 256, the same scale as ATAN_TABLE.
       int ratio = (y << 8) / x;
       // 二分法
       while (low < center && center <= high) {
           // low + high >> 1 parses as (low + high) >> 1. An exact match breaks out; otherwise the
           // loop ends when center falls to low. For x = y = 10, ratio 256 visits 89, 44, 66, 55,
           // 49 and 46 and stops on 45; y == 0 ends at 0, and a ratio above the last entry keeps
           // 89.
           if (ATAN_TABLE[center] > ratio) {
               high = center;
               center = low + high >> 1;
           } else {
               if (ATAN_TABLE[center] >= ratio) {
                   break;
               }
               low = center;
               center = low + high >> 1;
           }
       }
       switch (quadrant) {
           case 0: {
               return center;
           }
           case 1: {
               return 180 - center;
           }
           case 2: {
               return 180 + center;
           }
           case 3: {
               return 360 - center;
           }
       }
       return 0;
    }
}
