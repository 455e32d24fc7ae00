/*
 * Runs a side-scrolling jump-and-collect game on a MIDP canvas that has its own game thread. run()
 * loops until stopped; each pass calls runMode, which picks a screen from the mode field (menus,
 * level title, play, game over, end) and draws it into an off-screen image, then repaint and
 * serviceRepaints copy that image to the display. The key callbacks only set keyCommand and
 * keyDown, which the frame code reads and often clears. Play keeps every sprite in parallel arrays
 * indexed by slot (0-6 platforms, 7-9 obstacles, 10-11 gifts, 12 player, 13 crash effect); a
 * per-level script spawns sprites when stageTime reaches set values, and each sprite moves by
 * stepping through velocity tables built from sinTable. The constructor must finish before
 * startGame launches the thread.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All state lives in fields shared by the game thread and the key callbacks. The callbacks only
 * write keyCommand and keyDown; everything else is read and written by the frame code that run()
 * drives.
 */
public class DS_Effects extends Canvas implements Runnable {

    /**
     * Builds every table, image and font before the first frame, in an order the code depends on.
     * The clip rectangle needs the banner's size. initVelocityTables needs the clip rectangle and
     * centerX. loadResources must run before anything calls initSprite or startLevel, because both
     * read frames. The display is kept so that startGame can make this canvas current.
     */
    public DS_Effects(Display display) {
        this.slot0 = 0;
        this.slot1 = 1;
        this.slot2 = 2;
        this.slot3 = 3;
        this.slot4 = 4;
        this.slot5 = 5;
        this.slot6 = 6;
        this.slot7 = 7;

        // frame index per animation step; -1 marks the end of an animation
        this.animIndex = new int[] {
            0, 0, 1, 1, 2, 2, -1, -1, -1, -1,
            14, -1, -1, -1, -1, 16, -1, -1, -1, -1,
            17, -1, -1, -1, -1, 4, 4, 5, 5, 6,
            6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
            6, 6, 6, 6, 6, 6, 6, 6, 6, -1,
            0, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            10, 11, 12, 12, 12, 12, 12, 11, 10, -1,
            18, 18, 19, 19, 20, 20, 21, 21, -1, -1,
            13, -1, -1, -1, -1, 22, 22, 22, 22, 7,
            7, 7, 8, 8, 8, 9, 9, 9, 7, 7,
            7, 8, 8, 8, 9, 9, 9, 7, 7, -1,
            25, -1, -1, -1, -1, 26, -1, -1, -1, -1,
            27, 27, 28, 28, 29, 29, -1, -1, -1, -1,
            23, 23, 24, 24, -1, 30, 30, 31, 31, -1
        };

        this.const5h = 0;
        this.const6h = 7;
        this.const7h = 13;
        this.const8h = 12;
        this.const9h = 10;
        this.const0i = 15;
        this.const1i = 20;
        this.const2i = 0;
        this.const3i = 50;
        this.const4i = 25;
        this.const5i = 85;
        this.const6i = 60;
        this.const7i = 70;
        this.const8i = 80;
        this.const9i = 10;
        this.const0j = 110;
        this.const1j = 115;
        this.const2j = 120;
        this.const3j = 130;
        this.const4j = 135;

        // Starting step in animIndex for each of the 14 slots. initSprite overwrites an entry
        // whenever it spawns a slot. Slot 12 starts at 0, the running loop of frames 0,0,1,1,2,2.
        // Slot 13 starts at 85, the 24-step sequence drawn over the player when it crashes.
        this.animStart = new int[] {
            110, 110, 110, 110, 110, 110, 110, 60, 60, 60, 10, 10,
            0, 85
        };

        this.const2l = 0;
        this.const3l = 1;
        this.const4l = 2;
        this.const7l = 0;
        this.const8l = 6;
        this.const9l = 12;
        this.const0m = 18;
        this.const1m = 24;
        this.const2m = 30;

        // Six-value movement groups, selected by initSprite's paramStart (0, 6, 12, 18, 24 or 30):
        // x start, x end, y start, y end, x step, y step, all indices into the velocity tables.
        // Group 6 is 256,256,256,256,0,0, a steady leftward drift of one unit per speed with no
        // vertical motion. Group 12 uses entry 257 to drift twice as fast. Group 18 uses 258 to
        // drift left and down. Groups 0, 24 and 30 also sweep y through indices 0 to 255, which
        // makes the sprite bob.
        this.animParams = new int[] {
            256, 256, 0, 255,
            2, 3, 256, 256,
            256, 256, 0, 0,
            257, 257, 257, 257,
            0, 0, 258, 258,
            258, 258, 0, 0,
            256, 256, 0, 255,
            2, 2, 257, 257,
            0, 255, 2, 3
        };
        // 320 samples of a sine wave scaled to plus or minus 255, with 256 samples per period: 255
        // at index 64, 0 at 128, 0 again at 256. The extra quarter period lets initVelocityTables
        // read index i + 64 for the cosine with i up to 255, which is index 319, the last entry.
        this.sinTable = new int[] {
            0, 6, 13, 19, 25, 31, 37, 44, 50, 56, 62, 68, 74, 80, 86, 92, 98, 103, 109, 115,
            120, 126, 131, 136, 142, 147, 152, 157, 162, 167, 171, 176, 180, 185, 189, 193, 197, 201,
            205, 208, 212, 215, 219, 222, 225, 228, 231, 233, 236, 238, 240, 242, 244, 246,
            247, 249, 250, 251, 252, 253, 254, 254, 255, 255, 255, 255, 255, 254, 254, 253,
            252, 251, 250, 249, 247, 246, 244, 242, 240, 238, 236, 233, 231, 228, 225, 222,
            219, 215, 212, 208, 205, 201, 197, 193, 189, 185, 180, 176, 171, 167, 162, 157,
            152, 147, 142, 136, 131, 126, 120, 115, 109, 103, 98, 92, 86, 80, 74, 68,
            62, 56, 50, 44, 37, 31, 25, 19, 13, 6, 0, -6, -13, -19, -25, -31, -37, -44,
            -50, -56, -62, -68, -74, -80, -86, -92, -98, -103, -109, -115, -120, -126, -131,
            -136, -142, -147, -152, -157, -162, -167, -171, -176, -180, -185, -189, -193, -197,
            -201, -205, -208, -212, -215, -219, -222, -225, -228, -231, -233, -236, -238, -240,
            -242, -244, -246, -247, -249, -250, -251, -252, -253, -254, -254, -255, -255, -255,
            -255, -255, -254, -254, -253, -252, -251, -250, -249, -247, -246, -244, -242, -240,
            -238, -236, -233, -231, -228, -225, -222, -219, -215, -212, -208, -205, -201, -197,
            -193, -189, -185, -180, -176, -171, -167, -162, -157, -152, -147, -142, -136, -131,
            -126, -120, -115, -109, -103, -98, -92, -86, -80, -74, -68, -62, -56, -50,
            -44, -37, -31, -25, -19, -13, -6, 0, 6, 13, 19, 25, 31, 37, 44, 50,
            56, 62, 68, 74, 80, 86, 92, 98, 103, 109, 115, 120, 126, 131, 136, 142,
            147, 152, 157, 162, 167, 171, 176, 180, 185, 189, 193, 197, 201, 205, 208, 212,
            215, 219, 222, 225, 228, 231, 233, 236, 238, 240, 242, 244, 246, 247, 249, 250,
            251, 252, 253, 254, 254, 255, 255
        };

        this.flagOne = false;
        this.flagTwo = false;
        // speed multiplies every sprite's x velocity and is added to stageTime each frame.
        // updateGame sets it back to 4 every frame, and holding left or right changes it to 2 or 6
        // for that frame.
        this.speed = 4;
        this.jumpCount = 0;
        this.stateGround = 0;
        this.stateJump = 1;
        this.stateFall = 2;
        // The player starts out falling. startLevel switches it to standing on the ground before
        // play begins.
        this.playerState = this.stateFall;
        this.labelDifficulty = "Сложность";
        this.easy = "Легко";
        this.normal = "Норма";
        this.hard = "Сложно";
        this.levelLabel = "Уровень ";
        this.gameOverText = "Игра окончена";
        this.congratsText = "Поздравляю";
        this.endText = "Tu hai completato il gioco";
        this.title = "Xmas Gifts";
        this.menuGame = "Игра";
        this.menuOptions = "Опции";
        this.menuInfo = "Инфо";
        this.menuControls = "Управление";
        this.helpJump = "'2' - Прыжок";
        this.helpBack = "'4' - Назад";
        this.helpForward = "'6' - Вперед";
        this.scoreLabel = "Очки: ";
        this.bgOffset = 0;
        this.score = 0;
        // Always the five-digit text form of score. Only addScore and the resets change it, and
        // they keep the two fields in step.
        this.scoreText = "00000";
        this.spareA = 3;
        // Slots 0 to platformCount-1 (0-6) are the only sprites checkLanding tests. spriteCount
        // (12) bounds the update and draw loops to slots 0-11, so slots 12 and 13 are always
        // handled by name.
        this.platformCount = 7;
        this.spareB = 2;
        this.spriteCount = 12;
        this.keyCommand = 0;
        this.keyDown = false;
        this.stageTime = 0;

        this.display = display;

        // The buffer matches the canvas size. Every screen draws into bufferGraphics, and paint
        // only copies the finished image.
        this.screenW = getWidth();
        this.screenH = getHeight();
        this.buffer = Image.createImage(this.screenW, this.screenH);
        this.bufferGraphics = this.buffer.getGraphics();

        this.centerX = this.screenW >> 1;
        this.centerY = this.screenH >> 1;

        // A failed load is caught and leaves the field null. The banner's size is read below
        // without a check, so construction depends on this image loading.
        try {
            this.imgBanner = Image.createImage("/b1");
        } catch (Exception e) {
        }

        try {
            // The footer image is drawn only by the main menu, in the bottom-right corner.
            this.imgFooter = Image.createImage("/a");
        } catch (Exception ex) {
        }

        this.stopped = false;

        this.fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.fontPlain = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        this.fontLarge = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

        // Centres the banner on the screen and clamps the rectangle to the screen edges. Example:
        // on a 176x208 screen with a 240x100 banner, clipLeft = 88 - 120 = -32, clamped to 0;
        // clipRight = 240, clamped to 176; clipTop = 104 - 50 = 54; clipBottom = 154. Play is
        // drawn inside this rectangle.
        this.clipLeft = this.centerX - (this.imgBanner.getWidth() >> 1);
        if (this.clipLeft < 0) {
            this.clipLeft = 0;
        }
        this.clipRight = this.clipLeft + this.imgBanner.getWidth();
        if (this.clipRight > this.screenW) {
            this.clipRight = this.screenW;
        }
        this.clipTop = this.centerY - (this.imgBanner.getHeight() >> 1);
        if (this.clipTop < 0) {
            this.clipTop = 0;
        }
        this.clipBottom = this.clipTop + this.imgBanner.getHeight();
        if (this.clipBottom > this.screenH) {
            this.clipBottom = this.screenH;
        }

        // Clears the buffer to black, so the first paint before any frame is drawn shows black
        // rather than undefined pixels.
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.fillRect(0, 0, this.screenW, this.screenH);

        // Must come after the clip rectangle is set, because the vertical bob height is derived
        // from clipBottom - clipTop.
        initVelocityTables();
        // 14 slots and 32 frame images, loaded as /s0 to /s31.
        loadResources(14, 32);

        // bannerY is not clamped, unlike clipTop, so a banner taller than the screen is drawn
        // centred and overflows both the top and the bottom edge.
        this.bannerW = this.imgBanner.getWidth();
        this.bannerY = this.centerY - (this.imgBanner.getHeight() >> 1);

        this.stopped = false;
        // 20 ms matches "normal", and difficultySelection starts on item 2 to agree with it.
        this.frameDelay = 20;
        this.blinkTimer = 0;
        this.modeTimer = 0;
        this.mode = 0;
        this.levelTimer = 0;
        this.mainMenuSelection = 1;
        this.difficultySelection = 2;
    }

    void drawLevelTitle() {
        // Mode 1. From level 2 on, the clip set at the previous level start is still in force, so
        // this fill and the title are limited to the banner rectangle; coming from the main menu,
        // the clip covers the full screen.
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.fillRect(0, 0, this.screenW, this.screenH);

        this.bufferGraphics.setFont(this.fontLarge);
        String str = new StringBuffer(String.valueOf(this.levelLabel)).append(this.level).toString();
        this.bufferGraphics.setColor(16711680);
        this.bufferGraphics.drawString(str, this.centerX, this.centerY - (this.fontLarge.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);

        // Post-increment: levelTimer holds 0 to 60 before the test, so the title stays up for 61
        // frames, at least 61 x frameDelay ms, before play starts.
        if (this.levelTimer++ == 60) {
            startLevel();
            this.levelTimer = 0;
            // Play is clipped to the banner rectangle from here on; the menus reset the clip to
            // the full screen. mode is set to 2 after startLevel because startLevel itself sets
            // mode to 1.
            this.bufferGraphics.setClip(this.clipLeft, this.clipTop, this.clipRight - this.clipLeft, this.clipBottom - this.clipTop);
            this.bufferGraphics.setFont(this.fontSmall);
            this.mode = 2;
        }
    }

    // sprite 12 is the player, sprite 13 its crash animation
    void updateGame() {
        // One frame of play, in an order the code relies on. The level script spawns first, so a
        // platform placed at stageTime 0 already exists for this frame's landing test. Then the
        // player's vertical motion, the landing and collision tests, and the keys, which choose
        // speed before any sprite moves. Then sprites move, and drawing puts the background first,
        // the player under the other sprites, and the score on top.
        switch (this.level) {
            case 1:
                spawnLevel1();
                break;
            case 2:
                spawnLevel2();
                break;
            case 3:
                spawnLevel3();
                break;
            case 4:
                spawnLevel4();
                break;
            case 5:
                spawnLevel5();
                break;
            case 6:
                spawnLevel6();
                break;
            case 7:
                spawnLevel7();
                break;
            case 8:
                spawnLevel8();
                break;
            case 9:
                spawnLevel9();
                break;
            case 10:
                spawnLevel10();
                break;
        }

        this.speed = 4;

        // Falling adds 4 px per frame. A jump rises 4 px for each of 10 frames (jumpCount 0 to 9),
        // 40 px in all. On the 11th frame the counter is reset and the state turns to falling
        // without moving that frame.
        if (this.playerState == this.stateFall) {
            this.spriteY[12] += 4;
        } else if (this.playerState == this.stateJump) {
            if (this.jumpCount++ < 10) {
                this.spriteY[12] -= 4;
            } else {
                this.jumpCount = 0;
                this.playerState = this.stateFall;
            }
        }

        // The landing test is skipped while rising, so the player can jump up through a platform.
        // checkLanding first marks the player as falling, so once no platform is under it, it
        // drops on the next frame.
        if (this.playerState != this.stateJump) {
            checkLanding();
        }
        checkCollisions();

        // keyDown stays true for as long as a key is held, so moving back or forward acts on every
        // frame. A jump needs the player to be standing and below the top of the play area.
        if (this.keyDown) {
            if (this.keyCommand == 2) {
                // Moving back is stopped at the left edge of the play area. speed 2 also slows the
                // scroll: the background moves 1 px and stageTime advances by 2 this frame.
                if (this.spriteX[12] > this.clipLeft) {
                    this.spriteX[12] -= 4;
                }
                this.speed = 2;
            } else if (this.keyCommand == 5) {
                // Moving forward is capped 32 px short of the screen centre. speed 6 makes sprites
                // move faster and brings the next spawn point sooner.
                if (this.spriteX[12] < this.centerX - 32) {
                    this.spriteX[12] += 4;
                }
                this.speed = 6;
            } else if (this.keyCommand == 1 && this.playerState == this.stateGround && this.spriteY[12] > this.clipTop) {
                // animPos is reset so the single-frame jump pose at step 50 is read from its start
                // rather than from where the running loop had reached.
                this.animPos[12] = 0;
                this.playerState = this.stateJump;
                this.animStart[12] = 50;
            }
        }

        // A sprite whose x is less than minus its width has left the screen entirely and is freed.
        // Example: a 20 px sprite frees at x = -21 but still moves at x = -20.
        for (int i = 0; i < this.spriteCount; i++) {
            if (this.spriteX[i] < -this.spriteW[i]) {
                this.spriteState[i] = 0;
            } else if (this.spriteState[i] == 1) {
                moveX(i);
                moveY(i);
            }
        }

        // The background moves speed - 1 px (3 at normal speed) while a group-6 sprite moves speed
        // px, so the background scrolls more slowly than the sprites. stageTime starts at 0 and
        // always advances by 2, 4 or 6, so it is always even.
        this.bgOffset += this.speed - 1;
        this.stageTime += this.speed;

        drawBackground();

        // Drawn before slots 0-11, so platforms and gifts appear over the player. A player who
        // crashed earlier in this frame is no longer in state 1 and is not drawn.
        if (this.spriteState[12] == 1) {
            drawSpriteAnim(12, this.spriteX[12], this.spriteY[12]);
        }

        // Falling below the bottom of the play area is a crash, set up exactly like hitting an
        // obstacle in checkCollisions. runMode takes the crash branch from the next frame on.
        if (this.spriteY[12] > this.clipBottom - this.spriteH[12]) {
            this.spriteState[12] = 2;
            this.animPos[12] = 0;
            this.animStart[12] = 25;
            this.spriteState[13] = 1;
            this.animPos[13] = 0;
            this.animStart[13] = 85;
        }

        for (int i = 0; i < this.spriteCount; i++) {
            if (this.spriteState[i] == 1) {
                drawSpriteAnim(i, this.spriteX[i], this.spriteY[i]);
            }
        }

        // Drawn twice, black one pixel lower then red, to give a drop shadow.
        String str = new StringBuffer(String.valueOf(this.scoreLabel)).append(this.scoreText).toString();
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.drawString(str, this.centerX, this.clipTop + 2, Graphics.TOP | Graphics.HCENTER);
        this.bufferGraphics.setColor(16711680);
        this.bufferGraphics.drawString(str, this.centerX, this.clipTop + 1, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Level 2 script. Each initSprite call gives a slot, a starting animation step, x, y and a
     * movement group. The first phase spawns below stageTime 1500 and the second below 3200; at
     * 3200 the level advances and the title for the next level is shown.
     */
    void spawnLevel2() {
        if (this.stageTime < 1500) {
            switch (this.stageTime) {
                // stageTime starts at 0 in startLevel and only grows, so case 0 runs once, on the
                // level's first frame.
                case 0:
                    initSprite(0, 15, 0, this.centerY + 20, 6);
                    initSprite(7, 60, 185, this.centerY - 16, 12);
                    initSprite(1, 15, 270, this.centerY, 6);
                    initSprite(10, 10, 310, this.centerY - 26, 6);
                    initSprite(8, 70, 690, this.centerY - 26, 12);
                    break;
                // Because stageTime moves in even steps of at most 6, a single value such as 288
                // could be stepped over. Listing 288, 290 and 292 guarantees that a step lands on
                // one of them. A run of steps of 2 lands on all three and restarts those sprites
                // at their start positions each time.
                case 288:
                case 290:
                case 292:
                    initSprite(4, 15, 228, this.centerY + 40, 6);
                    initSprite(5, 15, 442, this.centerY + 40, 6);
                    initSprite(6, 20, 698, this.centerY - 20, 0);
                    initSprite(9, 60, 690, this.centerY + 5, 12);
                    initSprite(11, 10, 560, this.centerY + 14, 6);
                    break;
                case 900:
                case 902:
                case 904:
                    initSprite(0, 20, 220, this.centerY + 20, 0);
                    initSprite(1, 20, 340, this.centerY - 20, 0);
                    initSprite(2, 15, 490, this.centerY + 20, 6);
                    initSprite(10, 10, 520, this.centerY - 6, 6);
                    initSprite(11, 10, 650, this.centerY - 6, 6);
                    break;
            }
        } else if (this.stageTime < 3200) {
            switch (this.stageTime) {
                case 1550:
                case 1552:
                case 1554:
                    initSprite(4, 15, 228, this.centerY + 40, 6);
                    initSprite(5, 15, 442, this.centerY + 40, 6);
                    initSprite(6, 20, 698, this.centerY - 20, 0);
                    initSprite(7, 70, 620, this.centerY + 15, 12);
                    initSprite(10, 10, 480, this.centerY + 15, 6);
                    initSprite(11, 10, 600, this.centerY + 15, 6);
                    break;
                case 2120:
                case 2122:
                case 2124:
                    initSprite(0, 15, 228, this.centerY, 6);
                    initSprite(1, 15, 442, this.centerY, 6);
                    initSprite(8, 70, 620, this.centerY - 26, 12);
                    initSprite(10, 10, 570, this.centerY - 25, 6);
                    break;
                case 2600:
                case 2602:
                case 2604:
                    initSprite(3, 20, 228, this.centerY + 20, 0);
                    initSprite(4, 15, 420, this.centerY + 30, 6);
                    initSprite(9, 60, 1040, this.centerY - 6, 12);
                    break;
            }
        } else {
            // level goes up here, and mode 1 shows its title. startLevel, called when the title
            // ends, sets stageTime back to 0.
            this.level++;
            this.mode = 1;
        }
    }

    /**
     * Dispatches by mode: 0 main menu, 5 options, 6 controls, 1 level title, 2 play, 4 game over,
     * 7 end screen.
     */
    void runMode() {
        if (this.mode == 0) {
            drawMainMenu();
        } else if (this.mode == 5) {
            drawOptionsMenu();
        } else if (this.mode == 6) {
            drawControlsScreen();
        } else if (this.mode == 1) {
            drawLevelTitle();
        } else if (this.mode == 2) {
            // Crash branch (player state 2). Nothing moves: slots 0-11 are drawn at their current
            // step without advancing, while the player's crash sequence and slot 13 both advance.
            // Slot 13 is drawn at the player's coordinates, not its own.
            if (this.spriteState[12] == 2) {
                drawBackground();
                for (int i = 0; i < this.spriteCount; i++) {
                    if (this.spriteState[i] == 1) {
                        int step = this.animStart[i] + this.animPos[i];
                        this.bufferGraphics.drawImage(this.frames[this.animIndex[step]], this.spriteX[i], this.spriteY[i], Graphics.TOP | Graphics.LEFT);
                    }
                }
                // drawSpriteAnim returns true on the last step. The player's crash sequence (steps
                // 25-48) and slot 13's (85-108) are both 24 steps long, so they end on the same
                // frame and the game-over screen follows.
                if (drawSpriteAnim(12, this.spriteX[12], this.spriteY[12])) {
                    this.mode = 4;
                }
                drawSpriteAnim(13, this.spriteX[12], this.spriteY[12]);
                this.bufferGraphics.setColor(0);
                this.bufferGraphics.drawString(new StringBuffer(String.valueOf(this.scoreLabel)).append(this.scoreText).toString(), this.centerX, this.clipTop + 2, Graphics.TOP | Graphics.HCENTER);
                this.bufferGraphics.setColor(16711680);
                this.bufferGraphics.drawString(new StringBuffer(String.valueOf(this.scoreLabel)).append(this.scoreText).toString(), this.centerX, this.clipTop + 1, Graphics.TOP | Graphics.HCENTER);
                return;
            }
            updateGame();
        } else if (this.mode == 4) {
            drawGameOver();
        } else if (this.mode == 7) {
            drawEndScreen();
        }
    }

    /**
     * Mode 4. The banner clip set at level start is still in force here, so the fill and the text
     * are limited to that rectangle.
     */
    void drawGameOver() {
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.fillRect(0, 0, this.screenW, this.screenH);
        this.bufferGraphics.setFont(this.fontLarge);
        this.bufferGraphics.setColor(16777215);
        this.bufferGraphics.drawString(this.gameOverText, this.centerX, this.centerY - (this.fontLarge.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);

        // Leaves on FIRE, or when modeTimer, zeroed by startLevel, reaches 300 before the
        // post-increment, which is the 301st frame. While FIRE is held the timer is not counted,
        // because the || short-circuits.
        if ((this.keyDown && this.keyCommand == 8) || this.modeTimer++ == 300) {
            this.keyCommand = 0;
            this.mode = 0;
        }
    }

    /**
     * Level 3 script. Platforms use single-frame steps 110 and 115, and obstacles use the animated
     * steps 120 and 130. Slot 8 at case 0 starts 80 px above centre with group 18, so it drifts
     * down and to the left toward the path.
     */
    void spawnLevel3() {
        if (this.stageTime < 1500) {
            switch (this.stageTime) {
                case 0:
                    initSprite(0, 110, 0, this.centerY + 20, 0);
                    initSprite(8, 80, 180, this.centerY - 80, 18);
                    initSprite(10, 10, 140, this.centerY - 6, 0);
                    initSprite(2, 115, 300, this.centerY + 10, 6);
                    initSprite(11, 10, 316, this.centerY - 16, 6);
                    initSprite(3, 110, 440, this.centerY, 6);
                    break;
                case 288:
                case 290:
                case 292:
                    initSprite(5, 110, 442, this.centerY + 40, 6);
                    initSprite(6, 115, 698, this.centerY - 20, 0);
                    initSprite(7, 130, 500, this.centerY - 22, 12);
                    initSprite(10, 10, 460, this.centerY + 14, 6);
                    initSprite(11, 10, 610, this.centerY + 14, 6);
                    break;
                case 900:
                case 902:
                case 904:
                    initSprite(0, 110, 220, this.centerY + 20, 6);
                    initSprite(1, 115, 500, this.centerY, 6);
                    initSprite(2, 115, 580, this.centerY + 10, 0);
                    initSprite(3, 115, 700, this.centerY, 24);
                    initSprite(8, 120, 570, this.centerY - 12, 12);
                    break;
            }
        } else if (this.stageTime < 3200) {
            switch (this.stageTime) {
                case 1550:
                case 1552:
                case 1554:
                    initSprite(4, 110, 228, this.centerY + 40, 6);
                    initSprite(5, 110, 442, this.centerY + 40, 6);
                    initSprite(6, 115, 698, this.centerY - 20, 0);
                    initSprite(7, 120, 620, this.centerY + 8, 12);
                    initSprite(8, 130, 800, this.centerY + 18, 12);
                    initSprite(10, 10, 480, this.centerY + 15, 6);
                    initSprite(11, 10, 600, this.centerY + 15, 6);
                    break;
                case 2120:
                case 2122:
                case 2124:
                    initSprite(0, 110, 228, this.centerY + 10, 6);
                    initSprite(1, 110, 442, this.centerY + 10, 6);
                    initSprite(8, 130, 620, this.centerY - 12, 12);
                    initSprite(9, 130, 800, this.centerY - 12, 12);
                    initSprite(7, 130, 980, this.centerY - 12, 12);
                    initSprite(10, 10, 636, this.centerY - 16, 6);
                    break;
                case 2600:
                case 2602:
                case 2604:
                    initSprite(3, 115, 290, this.centerY, 24);
                    initSprite(4, 110, 430, this.centerY, 6);
                    initSprite(11, 10, 306, this.centerY - 26, 24);
                    initSprite(9, 120, 1040, this.centerY - 32, 12);
                    break;
            }
        } else {
            this.level++;
            this.mode = 1;
        }
    }

    /**
     * Spawns or respawns slot id: sets the animation, position and movement group, clears both
     * movement counters, and marks the slot active. Example: initSprite(0, 110, 0, centerY + 20,
     * 6) puts a platform with frame 25 at the left edge. Group 6 then moves it speed x -1 px per
     * frame, 4 px at normal speed, with no vertical motion.
     */
    void initSprite(int id, int animStartIdx, int posX, int posY, int paramStart) {
        this.animStart[id] = animStartIdx;
        // Width and height come from the animation's first frame only. Collision and landing tests
        // use this box even when later frames are a different size.
        this.spriteW[id] = this.frames[this.animIndex[this.animStart[id]]].getWidth();
        this.spriteH[id] = this.frames[this.animIndex[this.animStart[id]]].getHeight();
        this.spriteX[id] = posX;
        this.spriteY[id] = posY;
        this.animPos[id] = 0;
        this.xMoveAccum[id] = 0;
        this.yMoveAccum[id] = 0;
        this.xMoveStart[id] = this.animParams[paramStart];
        this.xMoveEnd[id] = this.animParams[paramStart + 1];
        this.yMoveStart[id] = this.animParams[paramStart + 2];
        this.yMoveEnd[id] = this.animParams[paramStart + 3];
        this.xMoveStep[id] = this.animParams[paramStart + 4];
        this.yMoveStep[id] = this.animParams[paramStart + 5];
        this.spriteState[id] = 1;
    }

    /**
     * Mode 6, entered from the main menu's third item. The box is sized to the helpForward line
     * plus the width of two characters of padding, with three text rows.
     */
    void drawControlsScreen() {
        this.bufferGraphics.setClip(0, 0, this.screenW, this.screenH);
        int boxTextWidth = this.fontSmall.stringWidth(new StringBuffer("xx").append(this.helpForward).toString());
        int boxHeight = (this.fontSmall.getHeight() + 2) * 3;
        int boxL = this.centerX - (boxTextWidth >> 1);
        int boxTop = this.centerY - (boxHeight >> 1);
        this.bufferGraphics.setColor(128);
        this.bufferGraphics.fillRect(0, 0, this.screenW, this.screenH);

        this.bufferGraphics.setFont(this.fontSmall);
        this.bufferGraphics.setColor(16764672);
        this.bufferGraphics.drawString(this.menuControls, this.centerX, (boxTop - this.fontSmall.getHeight()) - 8, Graphics.TOP | Graphics.HCENTER);

        this.bufferGraphics.setColor(0);
        this.bufferGraphics.drawRect(boxL, boxTop, boxTextWidth, boxHeight);
        this.bufferGraphics.setColor(96);
        this.bufferGraphics.fillRect(boxL + 1, boxTop + 1, boxTextWidth - 1, boxHeight - 1);
        this.bufferGraphics.setColor(16777215);
        this.bufferGraphics.drawString(this.helpJump, this.centerX, boxTop + 2, Graphics.TOP | Graphics.HCENTER);
        this.bufferGraphics.drawString(this.helpBack, this.centerX, (boxTop + this.fontSmall.getHeight()) + 2, Graphics.TOP | Graphics.HCENTER);
        this.bufferGraphics.drawString(this.helpForward, this.centerX, (boxTop + (this.fontSmall.getHeight() + 2) * 2), Graphics.TOP | Graphics.HCENTER);
        this.bufferGraphics.setColor(16776960);
        // Drawn one text row below the last row of the box, outside it.
        this.bufferGraphics.drawString("www.gamesite.example", this.centerX, boxTop + (this.fontSmall.getHeight() + 2) * 4, Graphics.TOP | Graphics.HCENTER);

        // Only FIRE leaves; it returns to the main menu.
        if (this.keyDown && this.keyCommand == 8) {
            this.keyCommand = 0;
            this.mode = 0;
        }
    }

    /**
     * Level 4 script. Platforms use steps 15 and 20 (frames 16 and 17). Slot 7 starts at clipTop
     * with group 18, so it enters from the top of the play area and drifts down and to the left.
     */
    void spawnLevel4() {
        if (this.stageTime < 1500) {
            switch (this.stageTime) {
                case 0:
                    initSprite(0, 15, 0, this.centerY + 20, 6);
                    initSprite(7, 80, 120, this.clipTop, 18);
                    initSprite(1, 20, 300, this.centerY + 20, 0);
                    break;
                case 288:
                case 290:
                case 292:
                    initSprite(4, 15, 228, this.centerY + 40, 6);
                    initSprite(5, 15, 440, this.centerY + 40, 6);
                    initSprite(6, 20, 698, this.centerY - 20, 0);
                    initSprite(10, 10, 230, this.centerY + 14, 6);
                    initSprite(11, 10, 560, this.centerY + 14, 6);
                    break;
                case 900:
                case 902:
                case 904:
                    initSprite(0, 20, 240, this.centerY + 20, 0);
                    initSprite(1, 20, 360, this.centerY - 10, 0);
                    initSprite(2, 20, 500, this.centerY + 20, 0);
                    initSprite(3, 20, 640, this.centerY, 0);
                    break;
            }
        } else if (this.stageTime < 3200) {
            switch (this.stageTime) {
                case 1550:
                case 1552:
                case 1554:
                    initSprite(4, 15, 220, this.centerY + 40, 6);
                    initSprite(5, 20, 520, this.centerY, 6);
                    initSprite(6, 20, 670, this.centerY, 0);
                    initSprite(7, 70, 620, this.centerY + 15, 12);
                    initSprite(10, 10, 536, this.centerY - 26, 6);
                    break;
                case 2120:
                case 2122:
                case 2124:
                    initSprite(0, 15, 228, this.centerY, 6);
                    initSprite(1, 15, 442, this.centerY, 6);
                    initSprite(8, 60, 620, this.centerY - 36, 12);
                    initSprite(9, 70, 840, this.centerY - 26, 12);
                    break;
                case 2600:
                case 2602:
                case 2604:
                    initSprite(3, 20, 280, this.centerY, 0);
                    initSprite(4, 15, 420, this.centerY, 6);
                    initSprite(10, 10, 470, this.centerY - 26, 6);
                    initSprite(11, 10, 580, this.centerY - 26, 6);
                    break;
            }
        } else {
            this.level++;
            this.mode = 1;
        }
    }

    /**
     * Draws the slot's current step, then advances it. When the next entry is -1, animPos wraps to
     * 0 and the call returns true. Example: the running loop at step 0 draws positions 0 to 5; at
     * position 5 the next entry (index 6) is -1, so it wraps. A single-frame animation returns
     * true on every call.
     */
    boolean drawSpriteAnim(int spriteId, int posX, int posY) {
        int step = this.animStart[spriteId] + this.animPos[spriteId];
        this.bufferGraphics.drawImage(this.frames[this.animIndex[step]], posX, posY, Graphics.TOP | Graphics.LEFT);
        this.animPos[spriteId]++;
        if (this.animIndex[step + 1] == -1) {
            this.animPos[spriteId] = 0;
            return true;
        }
        return false;
    }

    /**
     * Starts a new game from the main menu. startLevel sets mode 1, so the title for level 1 is
     * shown before play.
     */
    void resetGame() {
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.fillRect(0, 0, this.screenW, this.screenH);

        this.level = 1;
        this.stageTime = 0;
        this.modeTimer = 0;
        this.score = 0;
        this.scoreText = "00000";

        startLevel();
    }

    /**
     * Level 5 script. Slot 11 and slot 1 at the 900 mark use group 24, which bobs with a y step of
     * 2, so a cycle takes 128 frames instead of the 86 frames that group 0 takes.
     */
    void spawnLevel5() {
        if (this.stageTime < 1500) {
            switch (this.stageTime) {
                case 0:
                    initSprite(0, 110, 0, this.centerY + 20, 6);
                    initSprite(8, 120, 180, this.centerY - 12, 12);
                    initSprite(10, 10, 160, this.centerY - 6, 6);
                    initSprite(2, 115, 600, this.centerY + 20, 12);
                    initSprite(3, 115, 440, this.centerY + 40, 6);
                    initSprite(4, 110, 540, this.centerY, 6);
                    break;
                case 288:
                case 290:
                case 292:
                    initSprite(5, 115, 540, this.centerY + 30, 6);
                    initSprite(6, 115, 640, this.centerY, 0);
                    initSprite(7, 130, 530, this.centerY - 22, 12);
                    initSprite(10, 10, 556, this.centerY + 4, 6);
                    break;
                case 900:
                case 902:
                case 904:
                    initSprite(0, 110, 220, this.centerY + 20, 6);
                    initSprite(11, 10, 526, this.centerY - 16, 24);
                    initSprite(1, 115, 510, this.centerY + 10, 24);
                    initSprite(2, 115, 690, this.centerY + 20, 6);
                    initSprite(8, 120, 560, this.centerY - 12, 12);
                    break;
            }
        } else if (this.stageTime < 3200) {
            switch (this.stageTime) {
                case 1550:
                case 1552:
                case 1554:
                    initSprite(4, 110, 228, this.centerY + 40, 6);
                    initSprite(5, 110, 442, this.centerY + 40, 6);
                    initSprite(7, 120, 620, this.centerY + 8, 12);
                    initSprite(8, 130, 800, this.centerY + 18, 12);
                    initSprite(10, 10, 480, this.centerY + 15, 6);
                    initSprite(11, 10, 640, this.centerY + 15, 6);
                    break;
                case 2120:
                case 2122:
                case 2124:
                    initSprite(0, 110, 228, this.centerY + 40, 6);
                    initSprite(1, 110, 442, this.centerY + 40, 6);
                    initSprite(8, 130, 620, this.centerY + 18, 12);
                    initSprite(9, 130, 800, this.centerY + 18, 12);
                    initSprite(7, 130, 980, this.centerY + 18, 12);
                    initSprite(10, 10, 636, this.centerY + 14, 6);
                    break;
                case 2600:
                case 2602:
                case 2604:
                    initSprite(3, 115, 290, this.centerY, 6);
                    initSprite(4, 110, 430, this.centerY, 6);
                    initSprite(11, 10, 306, this.centerY - 26, 6);
                    initSprite(9, 130, 1040, this.centerY - 22, 12);
                    break;
            }
        } else {
            this.level++;
            this.mode = 1;
        }
    }

    /**
     * Pads to five digits by the number of digits in score. Example: 300 gives "00300", and 12300
     * gives "12300". Values of 10000 or more are shown without padding at their full width.
     */
    void addScore(int pointsToAdd) {
        this.score += pointsToAdd;
        if (this.score < 10) {
            this.scoreText = new StringBuffer("0000").append(this.score).toString();
        } else if (this.score >= 10 && this.score < 100) {
            this.scoreText = new StringBuffer("000").append(this.score).toString();
        } else if (this.score >= 100 && this.score < 1000) {
            this.scoreText = new StringBuffer("00").append(this.score).toString();
        } else if (this.score >= 1000 && this.score < 10000) {
            this.scoreText = new StringBuffer("0").append(this.score).toString();
        } else {
            this.scoreText = String.valueOf(this.score);
        }
    }

    /**
     * Overlap test with each box shrunk by 6 px per side. The sprites must overlap by at least 12
     * px on both axes. Example: two 20 px wide sprites at x = 0 and x = 9 overlap by 11 px and do
     * not collide; at x = 8 (12 px) they do. Inactive sprites never collide.
     */
    boolean collides(int spriteA, int spriteB) {
        // Checked first, so a crashed player (state 2) or a collected gift (state 0) cannot
        // trigger again.
        if (this.spriteState[spriteA] != 1 || this.spriteState[spriteB] != 1) {
            return false;
        }
        int rightA = (this.spriteX[spriteA] + this.spriteW[spriteA]) - 6;
        int rightB = (this.spriteX[spriteB] + this.spriteW[spriteB]) - 6;
        int bottomA = (this.spriteY[spriteA] + this.spriteH[spriteA]) - 6;
        int bottomB = (this.spriteY[spriteB] + this.spriteH[spriteB]) - 6;
        return !(rightB < this.spriteX[spriteA] + 6) && !(this.spriteX[spriteB] + 6 > rightA) && !(bottomB < this.spriteY[spriteA] + 6) && !(this.spriteY[spriteB] + 6 > bottomA);
    }

    /**
     * Sets up a level: the player stands at the left edge, vertically centred, with timers
     * cleared. The player's size is taken from the frame at the current animStart[12], which is
     * read before that entry is set back to 0.
     */
    void startLevel() {
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.fillRect(0, 0, this.screenW, this.screenH);

        this.stageTime = 0;
        this.modeTimer = 0;
        this.playerState = this.stateGround;

        this.spriteX[12] = 0;
        this.spriteY[12] = this.centerY - (this.frames[this.animIndex[this.animStart[12]]].getHeight() >> 1);
        this.spriteW[12] = this.frames[this.animIndex[this.animStart[12]]].getWidth();
        this.spriteH[12] = this.frames[this.animIndex[this.animStart[12]]].getHeight();
        this.spriteState[12] = 1;
        this.animPos[12] = 0;
        this.animStart[12] = 0;

        // Clears slots 0-11 so the new script starts with no sprites left over. Slot 13 keeps its
        // state, but it is drawn only in the crash branch.
        for (int i = 0; i < this.spriteCount; i++) {
            this.spriteState[i] = 0;
            this.animPos[i] = 0;
        }

        // drawLevelTitle overrides this with mode 2 right after calling here; resetGame leaves it,
        // which shows the level 1 title.
        this.mode = 1;
    }

    /**
     * Level 6 script. Platforms at slots 2 and 0 use group 24 and bob. The gift in slot 10 at the
     * 288 mark sits 46 px above centre with group 0, so it bobs as well.
     */
    void spawnLevel6() {
        if (this.stageTime < 1500) {
            switch (this.stageTime) {
                case 0:
                    initSprite(0, 15, 0, this.centerY + 20, 6);
                    initSprite(7, 70, 190, this.centerY - 6, 12);
                    initSprite(1, 20, 300, this.centerY + 10, 0);
                    initSprite(2, 20, 410, this.centerY + 10, 24);
                    initSprite(3, 20, 520, this.centerY, 0);
                    break;
                case 288:
                case 290:
                case 292:
                    initSprite(5, 15, 350, this.centerY, 6);
                    initSprite(6, 15, 640, this.centerY - 20, 0);
                    initSprite(10, 10, 740, this.centerY - 46, 0);
                    initSprite(8, 60, 860, this.centerY - 36, 12);
                    break;
                case 900:
                case 902:
                case 904:
                    initSprite(0, 20, 320, this.centerY, 24);
                    initSprite(1, 20, 440, this.centerY - 10, 0);
                    initSprite(11, 10, 456, this.centerY - 36, 0);
                    initSprite(2, 20, 580, this.centerY, 24);
                    initSprite(3, 20, 700, this.centerY, 0);
                    break;
            }
        } else if (this.stageTime < 3200) {
            switch (this.stageTime) {
                case 1550:
                case 1552:
                case 1554:
                    initSprite(4, 15, 220, this.centerY + 40, 6);
                    initSprite(5, 20, 520, this.centerY, 6);
                    initSprite(6, 20, 670, this.centerY, 0);
                    initSprite(7, 70, 620, this.centerY + 15, 12);
                    initSprite(10, 10, 536, this.centerY - 26, 6);
                    break;
                case 2120:
                case 2122:
                case 2124:
                    initSprite(0, 15, 228, this.centerY + 20, 6);
                    initSprite(1, 15, 442, this.centerY + 20, 6);
                    initSprite(8, 60, 620, this.centerY - 16, 12);
                    initSprite(9, 70, 840, this.centerY - 6, 12);
                    break;
                case 2600:
                case 2602:
                case 2604:
                    initSprite(3, 20, 280, this.centerY, 0);
                    initSprite(4, 15, 420, this.centerY + 20, 6);
                    initSprite(10, 10, 470, this.centerY - 6, 6);
                    initSprite(8, 70, 980, this.centerY - 6, 12);
                    break;
            }
        } else {
            this.level++;
            this.mode = 1;
        }
    }

    /**
     * An obstacle sets the player's state to 2. After that, collides returns false for every
     * remaining test in this call, so no gift is scored in the same frame as a crash.
     */
    void checkCollisions() {
        // obstacles in slots 7-9 end the run
        for (int spr = 7; spr < 10; spr++) {
            if (collides(12, spr)) {
                this.spriteState[12] = 2;
                this.animPos[12] = 0;
                this.animStart[12] = 25;
                this.spriteState[13] = 1;
                this.animPos[13] = 0;
                this.animStart[13] = 85;
            }
        }

        // gifts in slots 10-11 are collected for points
        for (int spr = 10; spr < 12; spr++) {
            if (collides(12, spr)) {
                this.spriteState[spr] = 0;
                addScore(100);
            }
        }
    }

    /**
     * Frames are named "/s" followed by the index. A frame that fails to load is left null.
     */
    void loadResources(int spriteCount, int frameCount) {
        this.frames = new Image[frameCount];
        for (int i = 0; i < frameCount; i++) {
            try {
                this.frames[i] = Image.createImage(new StringBuffer("/s").append(i).toString());
            } catch (Exception e) {
            }
        }
        // Parallel per-slot arrays, all spriteCount long, which is 14 here.
        this.spriteX = new int[spriteCount];
        this.spriteY = new int[spriteCount];
        this.spriteW = new int[spriteCount];
        this.spriteH = new int[spriteCount];
        this.spriteState = new int[spriteCount];
        this.animPos = new int[spriteCount];
        this.xMoveStart = new int[spriteCount];
        this.yMoveStart = new int[spriteCount];
        this.xMoveEnd = new int[spriteCount];
        this.yMoveEnd = new int[spriteCount];
        this.xMoveStep = new int[spriteCount];
        this.yMoveStep = new int[spriteCount];
        this.xMoveAccum = new int[spriteCount];
        this.yMoveAccum = new int[spriteCount];
        for (int i = 0; i < spriteCount; i++) {
            this.spriteState[i] = 0;
        }
    }

    /**
     * Main menu with three items. mainMenuSelection is 1-based, and the selected item blinks.
     */
    void drawMainMenu() {
        this.bufferGraphics.setClip(0, 0, this.screenW, this.screenH);

        // The box width is the text width of menuOptions plus two characters of padding; the other
        // items are centred on the box.
        int boxTextWidth = this.fontSmall.stringWidth(new StringBuffer("xx").append(this.menuOptions).toString());
        int boxHeight = (this.fontSmall.getHeight() + 2) * 3;
        int boxL = this.centerX - (boxTextWidth >> 1);
        int boxTop = this.centerY - (boxHeight >> 1);

        this.bufferGraphics.setColor(128);
        this.bufferGraphics.fillRect(0, 0, this.screenW, this.screenH);
        this.bufferGraphics.drawImage(this.imgFooter, this.screenW - this.imgFooter.getWidth(), this.screenH - this.imgFooter.getHeight(), Graphics.TOP | Graphics.LEFT);

        drawOutlinedText(this.title, this.fontLarge, 0, 16776960, this.centerX, (boxTop - this.fontLarge.getHeight()) - 8, Graphics.TOP | Graphics.HCENTER);

        this.bufferGraphics.setFont(this.fontSmall);
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.drawRect(boxL, boxTop, boxTextWidth, boxHeight);
        this.bufferGraphics.setColor(96);
        this.bufferGraphics.fillRect(boxL + 1, boxTop + 1, boxTextWidth - 1, boxHeight - 1);
        this.bufferGraphics.setColor(16777215);

        // Only the selected item advances blinkTimer and is drawn only when the value before the
        // increment is above 5. With the %= 10 below, that value cycles 0 to 9, so the item is
        // hidden for 6 frames and shown for 4 frames.
        if (this.mainMenuSelection == 1) {
            if (this.blinkTimer++ > 5) {
                this.bufferGraphics.drawString(this.menuGame, this.centerX, boxTop + 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            this.bufferGraphics.drawString(this.menuGame, this.centerX, boxTop + 2, Graphics.TOP | Graphics.HCENTER);
        }

        if (this.mainMenuSelection == 2) {
            if (this.blinkTimer++ > 5) {
                this.bufferGraphics.drawString(this.menuOptions, this.centerX, (boxTop + this.fontSmall.getHeight()) + 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            this.bufferGraphics.drawString(this.menuOptions, this.centerX, (boxTop + this.fontSmall.getHeight()) + 2, Graphics.TOP | Graphics.HCENTER);
        }

        if (this.mainMenuSelection == 3) {
            if (this.blinkTimer++ > 5) {
                this.bufferGraphics.drawString(this.menuInfo, this.centerX, (boxTop + (this.fontSmall.getHeight() + 2) * 2), Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            this.bufferGraphics.drawString(this.menuInfo, this.centerX, (boxTop + (this.fontSmall.getHeight() + 2) * 2), Graphics.TOP | Graphics.HCENTER);
        }

        this.blinkTimer %= 10;
        // Each move clears keyCommand, so a held key moves the selection one step per press or
        // repeat event, not one step per frame. UP (1) and DOWN (6) are bounded to items 1 to 3.
        if (this.keyDown) {
            if (this.keyCommand == 1 && this.mainMenuSelection > 1) {
                this.keyCommand = 0;
                this.mainMenuSelection--;
            } else if (this.keyCommand == 6 && this.mainMenuSelection < 3) {
                this.keyCommand = 0;
                this.mainMenuSelection++;
            } else if (this.keyCommand == 8 && this.mainMenuSelection == 1) {
                // keyCommand is not cleared here; resetGame leads to the level title, which does
                // not read keys.
                resetGame();
            } else if (this.keyCommand == 8 && this.mainMenuSelection == 2) {
                this.keyCommand = 0;
                this.mode = 5;
            } else if (this.keyCommand == 8 && this.mainMenuSelection == 3) {
                this.keyCommand = 0;
                this.mode = 6;
            }
        }
    }

    /**
     * Level 7 script. Obstacles in slots 7-9 at the first two marks use group 30, which drifts at
     * double speed while bobbing with a y step of 3.
     */
    void spawnLevel7() {
        if (this.stageTime < 1500) {
            switch (this.stageTime) {
                case 0:
                    initSprite(0, 110, 0, this.centerY + 20, 0);
                    initSprite(8, 120, 180, this.centerY - 12, 30);
                    initSprite(1, 110, 214, this.centerY + 20, 0);
                    initSprite(9, 120, 600, this.centerY - 12, 30);
                    initSprite(10, 10, 180, this.centerY - 6, 0);
                    initSprite(11, 10, 310, this.centerY - 6, 0);
                    break;
                case 288:
                case 290:
                case 292:
                    initSprite(7, 130, 560, this.centerY - 12, 30);
                    initSprite(10, 10, 410, this.centerY - 16, 0);
                    initSprite(4, 110, 220, this.centerY + 10, 0);
                    initSprite(5, 115, 520, this.centerY, 24);
                    initSprite(6, 115, 680, this.centerY, 0);
                    break;
                case 900:
                case 902:
                case 904:
                    initSprite(0, 110, 220, this.centerY + 20, 6);
                    initSprite(1, 115, 540, this.centerY + 10, 0);
                    initSprite(2, 115, 660, this.centerY, 24);
                    initSprite(8, 120, 570, this.centerY - 12, 12);
                    break;
            }
        } else if (this.stageTime < 3200) {
            switch (this.stageTime) {
                case 1550:
                case 1552:
                case 1554:
                    initSprite(4, 110, 228, this.centerY + 40, 6);
                    initSprite(5, 110, 442, this.centerY + 40, 6);
                    initSprite(7, 130, 620, this.centerY + 18, 12);
                    initSprite(8, 130, 646, this.centerY + 18, 12);
                    initSprite(10, 10, 620, this.centerY + 15, 6);
                    initSprite(9, 120, 826, this.centerY + 8, 12);
                    break;
                case 2120:
                case 2122:
                case 2124:
                    initSprite(0, 110, 228, this.centerY + 10, 6);
                    initSprite(1, 110, 442, this.centerY + 10, 6);
                    initSprite(7, 130, 620, this.centerY - 12, 12);
                    initSprite(8, 130, 760, this.centerY - 12, 12);
                    initSprite(9, 120, 1000, this.centerY - 22, 12);
                    initSprite(11, 10, 600, this.centerY - 16, 6);
                    break;
                case 2600:
                case 2602:
                case 2604:
                    initSprite(3, 110, 340, this.centerY + 20, 6);
                    initSprite(4, 115, 590, this.centerY + 30, 6);
                    initSprite(7, 130, 850, this.centerY - 2, 12);
                    initSprite(8, 130, 876, this.centerY - 2, 12);
                    initSprite(10, 10, 606, this.centerY + 4, 6);
                    break;
            }
        } else {
            this.level++;
            this.mode = 1;
        }
    }

    /**
     * Marks the player as falling, then tests every platform. On a match the player is snapped so
     * that its bottom edge is 1 px inside the platform's top. Example: a 20 px tall player and a
     * platform top at 110 give y = 110 - 20 + 1 = 91. If several platforms match, the highest slot
     * sets the final y.
     */
    void checkLanding() {
        this.playerState = this.stateFall;

        for (int i = 0; i < this.platformCount; i++) {
            if (canLand(12, i)) {
                this.spriteY[12] = (this.spriteY[i] - this.spriteH[12]) + 1;
                this.playerState = this.stateGround;
                this.animStart[12] = 0;
            }
        }
    }

    /**
     * Adds speed x xVelTable[start + accum] to x, then advances accum by the step. Once the index
     * reached is at or past end - 1, accum is reset so the sweep restarts. Example: group 6 has
     * start and end 256, so the index is always 256, the velocity is -1, and the sprite moves -4
     * px per frame at speed 4. The return value marks the end of a sweep.
     */
    boolean moveX(int spriteId) {
        int velIndex = this.xMoveStart[spriteId] + this.xMoveAccum[spriteId];
        this.spriteX[spriteId] += this.speed * xVelTable[velIndex];
        this.xMoveAccum[spriteId] += this.xMoveStep[spriteId];
        if (velIndex + 1 < this.xMoveEnd[spriteId]) {
            return false;
        }
        this.xMoveAccum[spriteId] = 0;
        return true;
    }

    /**
     * Mode 5, entered from the main menu's second item. It is laid out and blinks like the main
     * menu. frameDelay is the sleep after each frame, so 30, 20 and 10 ms make the game
     * progressively faster.
     */
    void drawOptionsMenu() {
        this.bufferGraphics.setClip(0, 0, this.screenW, this.screenH);

        int boxTextWidth = this.fontSmall.stringWidth(new StringBuffer("xx").append(this.normal).toString());
        int boxHeight = (this.fontSmall.getHeight() + 2) * 3;
        int boxL = this.centerX - (boxTextWidth >> 1);
        int boxTop = this.centerY - (boxHeight >> 1);

        this.bufferGraphics.setColor(128);
        this.bufferGraphics.fillRect(0, 0, this.screenW, this.screenH);

        this.bufferGraphics.setFont(this.fontSmall);
        this.bufferGraphics.setColor(16764672);
        this.bufferGraphics.drawString(this.labelDifficulty, this.centerX, (boxTop - this.fontSmall.getHeight()) - 8, Graphics.TOP | Graphics.HCENTER);

        this.bufferGraphics.setColor(0);
        this.bufferGraphics.drawRect(boxL, boxTop, boxTextWidth, boxHeight);
        this.bufferGraphics.setColor(96);
        this.bufferGraphics.fillRect(boxL + 1, boxTop + 1, boxTextWidth - 1, boxHeight - 1);
        this.bufferGraphics.setColor(16777215);

        if (this.difficultySelection == 1) {
            if (this.blinkTimer++ > 5) {
                this.bufferGraphics.drawString(this.easy, this.centerX, boxTop + 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            this.bufferGraphics.drawString(this.easy, this.centerX, boxTop + 2, Graphics.TOP | Graphics.HCENTER);
        }

        if (this.difficultySelection == 2) {
            if (this.blinkTimer++ > 5) {
                this.bufferGraphics.drawString(this.normal, this.centerX, (boxTop + this.fontSmall.getHeight()) + 2, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            this.bufferGraphics.drawString(this.normal, this.centerX, (boxTop + this.fontSmall.getHeight()) + 2, Graphics.TOP | Graphics.HCENTER);
        }

        if (this.difficultySelection == 3) {
            if (this.blinkTimer++ > 5) {
                this.bufferGraphics.drawString(this.hard, this.centerX, (boxTop + (this.fontSmall.getHeight() + 2) * 2), Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            this.bufferGraphics.drawString(this.hard, this.centerX, (boxTop + (this.fontSmall.getHeight() + 2) * 2), Graphics.TOP | Graphics.HCENTER);
        }

        this.blinkTimer %= 10;
        if (this.keyDown) {
            if (this.keyCommand == 1 && this.difficultySelection > 1) {
                this.keyCommand = 0;
                this.difficultySelection--;
            } else if (this.keyCommand == 6 && this.difficultySelection < 3) {
                this.keyCommand = 0;
                this.difficultySelection++;
            } else if (this.keyCommand == 8 && this.difficultySelection == 1) {
                this.frameDelay = 30;
                this.keyCommand = 0;
                this.mode = 0;
            } else if (this.keyCommand == 8 && this.difficultySelection == 2) {
                this.frameDelay = 20;
                this.keyCommand = 0;
                this.mode = 0;
            } else if (this.keyCommand == 8 && this.difficultySelection == 3) {
                this.frameDelay = 10;
                this.keyCommand = 0;
                this.mode = 0;
            }
        }
    }

    /**
     * Level 8 script. Obstacles here use steps 60 and 70 (frames 10-12 and 18-21). Slot 10 at case
     * 0 uses group 12 and moves at double speed, like the obstacles.
     */
    void spawnLevel8() {
        if (this.stageTime < 1500) {
            switch (this.stageTime) {
                case 0:
                    initSprite(0, 20, 0, this.centerY + 20, 6);
                    initSprite(10, 10, 416, this.centerY - 6, 12);
                    initSprite(2, 20, 400, this.centerY + 20, 12);
                    initSprite(3, 20, 440, this.centerY + 40, 6);
                    initSprite(4, 15, 540, this.centerY, 6);
                    break;
                case 288:
                case 290:
                case 292:
                    initSprite(5, 20, 600, this.centerY, 0);
                    initSprite(7, 70, 530, this.centerY - 26, 12);
                    initSprite(11, 10, 616, this.centerY - 26, 0);
                    break;
                case 900:
                case 902:
                case 904:
                    initSprite(0, 15, 220, this.centerY + 20, 6);
                    initSprite(11, 10, 526, this.centerY - 16, 24);
                    initSprite(1, 20, 510, this.centerY + 10, 24);
                    initSprite(2, 20, 640, this.centerY + 20, 6);
                    initSprite(8, 60, 560, this.centerY - 16, 12);
                    break;
            }
        } else if (this.stageTime < 3200) {
            switch (this.stageTime) {
                case 1550:
                case 1552:
                case 1554:
                    initSprite(4, 15, 228, this.centerY + 20, 6);
                    initSprite(5, 15, 442, this.centerY + 20, 6);
                    initSprite(7, 60, 620, this.centerY - 16, 12);
                    initSprite(8, 70, 800, this.centerY - 6, 12);
                    initSprite(10, 10, 480, this.centerY - 6, 6);
                    initSprite(11, 10, 640, this.centerY - 6, 6);
                    break;
                case 2120:
                case 2122:
                case 2124:
                    initSprite(0, 15, 228, this.centerY + 40, 6);
                    initSprite(1, 15, 442, this.centerY + 40, 6);
                    initSprite(8, 70, 620, this.centerY + 14, 12);
                    initSprite(9, 70, 800, this.centerY + 14, 12);
                    initSprite(7, 70, 980, this.centerY + 14, 12);
                    initSprite(10, 10, 636, this.centerY + 14, 6);
                    break;
                case 2600:
                case 2602:
                case 2604:
                    initSprite(3, 20, 290, this.centerY, 24);
                    initSprite(4, 15, 430, this.centerY, 6);
                    initSprite(11, 10, 306, this.centerY - 26, 24);
                    initSprite(9, 70, 1040, this.centerY - 26, 12);
                    break;
            }
        } else {
            this.level++;
            this.mode = 1;
        }
    }

    /**
     * Builds per-step velocities, not positions. yVelTable[i] is the difference between successive
     * scaled sines, so with a step of 1 the running sum telescopes to sin[k] x amplitude >> 8 with
     * no rounding drift. With a y step of 3 only every third difference is added, so the swing is
     * roughly a third as large. xVelTable does the same with the cosine (index + 64).
     */
    void initVelocityTables() {
        xVelTable = new int[300];
        yVelTable = new int[300];
        int xAmplitude = this.centerX + 16;
        // Example: a 100 px tall play area gives yAmplitude 76, and the full sine then spans 255 x
        // 76 >> 8 = 75 px each way.
        int yAmplitude = (this.clipBottom - this.clipTop) - 24;
        xVelTable[0] = (sinTable[0] * xAmplitude) >> 8;
        yVelTable[0] = (sinTable[0] * yAmplitude) >> 8;
        for (int i = 1; i < 256; i++) {
            xVelTable[i] = ((sinTable[i + 64] * xAmplitude) >> 8) - ((sinTable[(i + 64) - 1] * xAmplitude) >> 8);
            yVelTable[i] = ((sinTable[i] * yAmplitude) >> 8) - ((sinTable[i - 1] * yAmplitude) >> 8);
        }
        // Fixed velocities that the movement groups select: 256 is (-1, 0), 257 is (-2, 0), 258 is
        // (-1, +1). The x value is later multiplied by speed; the y value is not.
        xVelTable[256] = -1;
        yVelTable[256] = 0;
        xVelTable[257] = -2;
        yVelTable[257] = 0;
        xVelTable[258] = -1;
        yVelTable[258] = 1;
    }

    /**
     * Works like moveX, but the step is not multiplied by speed, so the vertical bob keeps the
     * same rate whether the player is holding back or forward.
     */
    boolean moveY(int spriteId) {
        int velIndex = this.yMoveStart[spriteId] + this.yMoveAccum[spriteId];
        this.spriteY[spriteId] += yVelTable[velIndex];
        this.yMoveAccum[spriteId] += this.yMoveStep[spriteId];
        if (velIndex + 1 < this.yMoveEnd[spriteId]) {
            return false;
        }
        this.yMoveAccum[spriteId] = 0;
        return true;
    }

    /**
     * The game loop checks this flag once per frame, so it exits after the current frame and its
     * sleep.
     */
    void stop() {
        this.stopped = true;
    }

    /**
     * Level 9 script. Case 0 stacks platforms 40 px above and below the path with obstacles
     * between them. The 288 mark repeats level 7's layout.
     */
    void spawnLevel9() {
        if (this.stageTime < 1500) {
            switch (this.stageTime) {
                case 0:
                    initSprite(0, 115, 0, this.centerY + 20, 6);
                    initSprite(1, 110, 80, this.centerY + 40, 6);
                    initSprite(2, 110, 80, this.centerY - 40, 6);
                    initSprite(8, 130, 160, this.centerY + 18, 12);
                    initSprite(9, 130, 200, this.centerY + 18, 12);
                    initSprite(10, 10, 140, this.centerY - 66, 6);
                    initSprite(11, 10, 240, this.centerY - 66, 6);
                    initSprite(3, 115, 350, this.centerY, 24);
                    break;
                case 288:
                case 290:
                case 292:
                    initSprite(7, 130, 560, this.centerY - 12, 30);
                    initSprite(10, 10, 410, this.centerY - 16, 0);
                    initSprite(4, 110, 220, this.centerY + 10, 0);
                    initSprite(5, 115, 520, this.centerY, 24);
                    initSprite(6, 115, 680, this.centerY, 0);
                    break;
                case 900:
                case 902:
                case 904:
                    initSprite(0, 110, 260, this.centerY - 40, 6);
                    initSprite(1, 110, 220, this.centerY + 20, 6);
                    initSprite(8, 130, 570, this.centerY - 62, 12);
                    initSprite(9, 130, 610, this.centerY - 62, 12);
                    initSprite(11, 10, 328, this.centerY - 66, 6);
                    initSprite(3, 110, 500, this.centerY, 24);
                    break;
            }
        } else if (this.stageTime < 3200) {
            switch (this.stageTime) {
                case 1550:
                case 1552:
                case 1554:
                    initSprite(4, 110, 228, this.centerY + 40, 6);
                    initSprite(5, 110, 442, this.centerY + 40, 6);
                    initSprite(7, 130, 620, this.centerY + 18, 12);
                    initSprite(8, 130, 646, this.centerY + 18, 12);
                    initSprite(10, 10, 620, this.centerY + 15, 6);
                    initSprite(9, 120, 826, this.centerY + 8, 12);
                    break;
                case 2120:
                case 2122:
                case 2124:
                    initSprite(0, 110, 228, this.centerY + 10, 6);
                    initSprite(1, 110, 442, this.centerY + 10, 6);
                    initSprite(7, 120, 620, this.centerY - 22, 12);
                    initSprite(8, 130, 760, this.centerY - 12, 12);
                    initSprite(9, 120, 1000, this.centerY - 22, 12);
                    initSprite(11, 10, 600, this.centerY - 16, 6);
                    break;
                case 2600:
                case 2602:
                case 2604:
                    initSprite(3, 110, 340, this.centerY + 40, 6);
                    initSprite(4, 115, 590, this.centerY, 24);
                    initSprite(7, 130, 850, this.centerY + 18, 12);
                    initSprite(8, 130, 876, this.centerY + 18, 12);
                    initSprite(10, 10, 606, this.centerY - 26, 24);
                    break;
            }
        } else {
            this.level++;
            this.mode = 1;
        }
    }

    /**
     * Same effect as stop: the loop ends at its next check of the flag.
     */
    void requestStop() {
        this.stopped = true;
    }

    /**
     * Tests whether spriteA rests on spriteB. The x ranges must touch or overlap. The top of B
     * must lie between 2 px above A's top and 2 px above A's bottom. Example: a player at y = 100,
     * 20 px tall, lands on any platform whose top is between 98 and 118.
     */
    boolean canLand(int spriteA, int spriteB) {
        if (this.spriteState[spriteA] != 1 || this.spriteState[spriteB] != 1) {
            return false;
        }
        int rightA = this.spriteX[spriteA] + this.spriteW[spriteA];
        int rightB = this.spriteX[spriteB] + this.spriteW[spriteB];
        int bottomA = (this.spriteY[spriteA] + this.spriteH[spriteA]) - 2;
        int topB = this.spriteY[spriteB] + 2;
        return !(rightB < this.spriteX[spriteA]) && !(this.spriteX[spriteB] > rightA) && !(topB < this.spriteY[spriteA]) && !(this.spriteY[spriteB] > bottomA);
    }

    /**
     * Level 1 script. Every platform uses the plain drift or bob groups. The 900 mark drops slot 8
     * from clipTop with group 18.
     */
    void spawnLevel1() {
        if (this.stageTime < 1500) {
            switch (this.stageTime) {
                case 0:
                    initSprite(0, 110, 0, this.centerY + 20, 6);
                    initSprite(11, 10, 140, this.centerY - 6, 6);
                    initSprite(1, 115, 240, this.centerY, 0);
                    initSprite(2, 115, 320, this.centerY + 20, 6);
                    initSprite(3, 115, 460, this.centerY + 20, 6);
                    break;
                case 288:
                case 290:
                case 292:
                    initSprite(4, 110, 228, this.centerY + 40, 6);
                    initSprite(5, 110, 442, this.centerY + 40, 6);
                    initSprite(6, 115, 698, this.centerY - 20, 0);
                    initSprite(7, 120, 580, this.centerY + 8, 12);
                    initSprite(11, 10, 610, this.centerY + 14, 6);
                    break;
                case 900:
                case 902:
                case 904:
                    initSprite(0, 110, 220, this.centerY + 20, 6);
                    initSprite(1, 115, 480, this.centerY, 0);
                    initSprite(2, 115, 560, this.centerY + 20, 6);
                    initSprite(3, 115, 680, this.centerY + 20, 6);
                    initSprite(8, 80, 270, this.clipTop, 18);
                    break;
            }
        } else if (this.stageTime < 3200) {
            switch (this.stageTime) {
                case 1550:
                case 1552:
                case 1554:
                    initSprite(4, 110, 228, this.centerY + 40, 6);
                    initSprite(5, 110, 442, this.centerY + 40, 6);
                    initSprite(6, 115, 698, this.centerY - 20, 0);
                    initSprite(7, 130, 620, this.centerY + 18, 12);
                    initSprite(10, 10, 480, this.centerY + 15, 6);
                    initSprite(11, 10, 600, this.centerY + 15, 6);
                    break;
                case 2120:
                case 2122:
                case 2124:
                    initSprite(0, 110, 228, this.centerY, 6);
                    initSprite(1, 110, 442, this.centerY, 6);
                    initSprite(8, 130, 620, this.centerY - 22, 12);
                    initSprite(9, 130, 790, this.centerY - 22, 12);
                    initSprite(10, 10, 630, this.centerY - 25, 6);
                    break;
                case 2600:
                case 2602:
                case 2604:
                    initSprite(3, 115, 228, this.centerY + 20, 6);
                    initSprite(4, 110, 442, this.centerY + 30, 6);
                    initSprite(11, 10, 243, this.centerY - 5, 6);
                    initSprite(9, 120, 1040, this.centerY - 2, 12);
                    break;
            }
        } else {
            this.level++;
            this.mode = 1;
        }
    }

    /**
     * Draws two copies of the banner side by side, so the second copy fills the gap left as the
     * first scrolls off. The offset wraps to 0 once it exceeds the banner width. Example: with a
     * 176 px banner, offset 177 becomes 0.
     */
    void drawBackground() {
        if (this.bgOffset > this.bannerW) {
            this.bgOffset = 0;
        }
        this.bufferGraphics.drawImage(this.imgBanner, -this.bgOffset, this.bannerY, Graphics.TOP | Graphics.LEFT);
        this.bufferGraphics.drawImage(this.imgBanner, (-this.bgOffset) + this.bannerW, this.bannerY, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the text at all 8 neighbouring 1 px offsets in the outline colour, then once on top in
     * the text colour, which gives a 1 px border.
     */
    void drawOutlinedText(String text, Font font, int outlineColor, int textColor, int posX, int posY, int anchor) {
        this.bufferGraphics.setFont(font);
        this.bufferGraphics.setColor(outlineColor);
        this.bufferGraphics.drawString(text, posX - 1, posY - 1, anchor);
        this.bufferGraphics.drawString(text, posX - 1, posY, anchor);
        this.bufferGraphics.drawString(text, posX - 1, posY + 1, anchor);
        this.bufferGraphics.drawString(text, posX, posY - 1, anchor);
        this.bufferGraphics.drawString(text, posX, posY + 1, anchor);
        this.bufferGraphics.drawString(text, posX + 1, posY - 1, anchor);
        this.bufferGraphics.drawString(text, posX + 1, posY, anchor);
        this.bufferGraphics.drawString(text, posX + 1, posY + 1, anchor);
        this.bufferGraphics.setColor(textColor);
        this.bufferGraphics.drawString(text, posX, posY, anchor);
    }

    /**
     * Mode 7, reached only after level 10. There is no key check here; it returns to the menu only
     * when modeTimer reaches 300 before the post-increment, the 301st frame.
     */
    void drawEndScreen() {
        this.bufferGraphics.setColor(0);
        this.bufferGraphics.fillRect(0, 0, this.screenW, this.screenH);

        this.bufferGraphics.setFont(this.fontLarge);
        this.bufferGraphics.setColor(16711680);
        this.bufferGraphics.drawString(this.congratsText, this.centerX, this.centerY - (this.fontLarge.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);

        this.bufferGraphics.setFont(this.fontSmall);
        this.bufferGraphics.setColor(16777215);
        this.bufferGraphics.drawString(this.endText, this.centerX, this.centerY + (this.fontLarge.getHeight() >> 1), Graphics.TOP | Graphics.HCENTER);

        if (this.modeTimer++ == 300) {
            this.keyCommand = 0;
            this.mode = 0;
        }
    }

    /**
     * Level 10 script, the last level. At 3200 it switches to the end screen instead of advancing,
     * so level stays at 10.
     */
    void spawnLevel10() {
        if (this.stageTime < 1500) {
            switch (this.stageTime) {
                case 0:
                    initSprite(0, 20, 0, this.centerY + 10, 24);
                    initSprite(2, 15, 100, this.centerY - 30, 6);
                    initSprite(3, 20, 340, this.centerY - 10, 6);
                    initSprite(10, 10, 356, this.centerY - 36, 6);
                    break;
                case 288:
                case 290:
                case 292:
                    initSprite(11, 10, 260, this.centerY - 16, 6);
                    initSprite(7, 60, 570, this.centerY - 26, 12);
                    initSprite(4, 15, 250, this.centerY + 10, 6);
                    initSprite(5, 20, 540, this.centerY, 24);
                    initSprite(6, 20, 700, this.centerY, 0);
                    break;
                case 900:
                case 902:
                case 904:
                    initSprite(0, 20, 520, this.centerY + 10, 12);
                    initSprite(1, 15, 700, this.centerY + 10, 12);
                    initSprite(11, 10, 536, this.centerY - 16, 12);
                    initSprite(10, 10, 726, this.centerY - 16, 12);
                    initSprite(3, 20, 680, this.centerY + 40, 6);
                    break;
            }
        } else if (this.stageTime < 3200) {
            switch (this.stageTime) {
                case 1550:
                case 1552:
                case 1554:
                    initSprite(4, 15, 228, this.centerY + 20, 6);
                    initSprite(5, 15, 442, this.centerY + 20, 6);
                    initSprite(7, 70, 620, this.centerY - 6, 12);
                    initSprite(8, 120, 646, this.centerY - 12, 12);
                    initSprite(10, 10, 620, this.centerY - 6, 6);
                    initSprite(9, 120, 826, this.centerY - 12, 12);
                    break;
                case 2120:
                case 2122:
                case 2124:
                    initSprite(0, 15, 228, this.centerY + 10, 6);
                    initSprite(1, 15, 442, this.centerY + 10, 6);
                    initSprite(7, 120, 620, this.centerY - 22, 12);
                    initSprite(8, 70, 760, this.centerY - 16, 12);
                    initSprite(9, 120, 1000, this.centerY - 22, 12);
                    initSprite(11, 10, 600, this.centerY - 16, 6);
                    break;
                case 2600:
                case 2602:
                case 2604:
                    initSprite(3, 20, 540, this.centerY, 12);
                    initSprite(4, 20, 420, this.centerY, 24);
                    initSprite(10, 10, 436, this.centerY - 26, 24);
                    initSprite(5, 20, 550, this.centerY, 0);
                    break;
            }
        } else {
            this.mode = 7;
        }
    }

    /**
     * Shows this canvas and starts the game thread. A new thread is made whenever none is running,
     * so after stop the loop goes on from where it stopped.
     */
    void startGame() {
        try {
            this.display.setCurrent(this);
            this.stopped = false;
            // A new thread is started only when none exists or the previous one has ended, so
            // calling this twice does not run two loops.
            if (this.thread == null || !this.thread.isAlive()) {
                this.thread = new Thread(this);
                this.thread.start();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps game actions and number keys to one command code: 1 up, 2 left, 5 right, 6 down, 8
     * fire. Any other key is ignored. A number key mapped to a game action may match both parts;
     * both set the same code.
     */
    public void keyPressed(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                this.keyCommand = 1;
                this.keyDown = true;
                break;
            case LEFT:
                this.keyCommand = 2;
                this.keyDown = true;
                break;
            case RIGHT:
                this.keyCommand = 5;
                this.keyDown = true;
                break;
            case DOWN:
                this.keyCommand = 6;
                this.keyDown = true;
                break;
            case FIRE:
                this.keyCommand = 8;
                this.keyDown = true;
                break;
        }
        // The number keys give the same commands as the game actions, so keypads without
        // direction mapping still work.
        if (keyCode == KEY_NUM4) {
            this.keyCommand = 2;
            this.keyDown = true;
        } else if (keyCode == KEY_NUM6) {
            this.keyCommand = 5;
            this.keyDown = true;
        } else if (keyCode == KEY_NUM2) {
            this.keyCommand = 1;
            this.keyDown = true;
        } else if (keyCode == KEY_NUM8) {
            this.keyCommand = 6;
            this.keyDown = true;
        } else if (keyCode == KEY_NUM5) {
            this.keyCommand = 8;
            this.keyDown = true;
        }
    }

    /**
     * Only clears keyDown, and only for the mapped keys. keyCommand keeps its last value, but
     * every reader also checks keyDown, so a released key has no effect.
     */
    public void keyReleased(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                this.keyDown = false;
                break;
            case LEFT:
                this.keyDown = false;
                break;
            case RIGHT:
                this.keyDown = false;
                break;
            case DOWN:
                this.keyDown = false;
                break;
            case FIRE:
                this.keyDown = false;
                break;
        }
        if (keyCode == KEY_NUM4) {
            this.keyDown = false;
        } else if (keyCode == KEY_NUM6) {
            this.keyDown = false;
        } else if (keyCode == KEY_NUM2) {
            this.keyDown = false;
        } else if (keyCode == KEY_NUM8) {
            this.keyDown = false;
        } else if (keyCode == KEY_NUM5) {
            this.keyDown = false;
        }
    }

    /**
     * FIRE and key 5 are not mapped here, so holding fire selects only once; the directions
     * repeat.
     */
    public void keyRepeated(int keyCode) {
        switch (getGameAction(keyCode)) {
            case UP:
                this.keyCommand = 1;
                this.keyDown = true;
                break;
            case LEFT:
                this.keyCommand = 2;
                this.keyDown = true;
                break;
            case RIGHT:
                this.keyCommand = 5;
                this.keyDown = true;
                break;
            case DOWN:
                this.keyCommand = 6;
                this.keyDown = true;
                break;
        }
        if (keyCode == KEY_NUM4) {
            this.keyCommand = 2;
            this.keyDown = true;
        } else if (keyCode == KEY_NUM6) {
            this.keyCommand = 5;
            this.keyDown = true;
        } else if (keyCode == KEY_NUM2) {
            this.keyCommand = 1;
            this.keyDown = true;
        } else if (keyCode == KEY_NUM8) {
            this.keyCommand = 6;
            this.keyDown = true;
        }
    }

    /**
     * Only copies the off-screen buffer. All drawing happens on the game thread.
     */
    protected void paint(Graphics g) {
        if (this.buffer != null) {
            g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Frame loop. The garbage collector is requested when free memory falls below 5000 bytes.
     * serviceRepaints blocks until paint has copied the buffer, so the next runMode does not draw
     * into the image while it is being shown. The sleep of frameDelay ms sets the game's pace.
     */
    public void run() {
        while (!this.stopped) {
            Runtime runtime = Runtime.getRuntime();
            if (runtime.freeMemory() < 5000) {
                runtime.gc();
            }
            runMode();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(this.frameDelay);
            } catch (InterruptedException e) {
            }
        }
    }

    Display display;
    int screenW;
    int screenH;
    Font fontSmall;
    Font fontPlain;
    Font fontLarge;
    Image buffer;
    Graphics bufferGraphics;
    static Random random = new Random();
    boolean stopped;
    Thread thread;
    boolean flagOne;
    boolean flagTwo;
    /**
     * Milliseconds to sleep after each frame; set by the options menu.
     */
    int frameDelay;
    /**
     * Shared by the main and options menus. It cycles 0 to 9 to blink the selected item.
     */
    int blinkTimer;
    int centerX;
    int centerY;
    Image imgBanner;
    Image imgFooter;
    int level;
    /**
     * Current screen; see runMode for the values.
     */
    int mode;
    /**
     * Counts frames on the level title. It is reset to 0 each time play starts.
     */
    int levelTimer;
    /**
     * Counts frames on the game-over and end screens. It is zeroed by startLevel and resetGame.
     */
    int modeTimer;
    int mainMenuSelection;
    int difficultySelection;
    /**
     * One of stateGround, stateJump or stateFall.
     */
    int playerState;
    final int stateGround;
    final int stateJump;
    final int stateFall;
    final int slot0;
    final int slot1;
    final int slot2;
    final int slot3;
    final int slot4;
    final int slot5;
    final int slot6;
    final int slot7;
    String labelDifficulty;
    String easy;
    String hard;
    String normal;
    String levelLabel;
    String scoreLabel;
    String gameOverText;
    String congratsText;
    String title;
    String menuGame;
    String menuOptions;
    String menuInfo;
    String menuControls;
    String helpJump;
    String helpBack;
    String helpForward;
    String endText;
    int spareA;
    int spareB;
    int spriteCount;
    int bannerY;
    int bannerW;
    /**
     * Horizontal scroll of the background, in the range 0 to bannerW.
     */
    int bgOffset;
    /**
     * Banner rectangle, clamped to the screen. It bounds play drawing and the player's movement.
     */
    int clipLeft;
    int clipRight;
    int clipTop;
    int clipBottom;
    int speed;
    int score;
    String scoreText;
    int platformCount;
    /**
     * Distance scrolled in the current level, the sum of each frame's speed; the level scripts
     * spawn on its values.
     */
    int stageTime;
    /**
     * Last command code from a key event; see keyPressed. Menu code sets it to 0 once it has acted
     * on it.
     */
    int keyCommand;
    boolean keyDown;
    /**
     * Frames risen in the current jump, 0 to 10.
     */
    int jumpCount;
    int[] animIndex;
    final int const3i;
    final int const4i;
    final int const5i;
    final int const5h;
    final int const6i;
    final int const7i;
    final int const8i;
    final int const1i;
    final int const6h;
    final int const2i;
    final int const9i;
    final int const7h;
    final int const8h;
    final int const0i;
    final int const9h;
    int[] animStart;
    final int const0j;
    final int const1j;
    final int const2j;
    final int const3j;
    final int const4j;
    /**
     * Frame images indexed by animIndex values.
     */
    Image[] frames;
    int[] spriteX;
    int[] spriteY;
    int[] spriteW;
    int[] spriteH;
    /**
     * 0 free, 1 active (moved, drawn, tested), 2 crashed; only the player's slot is ever set to 2.
     */
    int[] spriteState;
    /**
     * Position within the slot's animation, counted from animStart.
     */
    int[] animPos;
    /**
     * Per-slot copies of the movement group chosen in initSprite.
     */
    int[] xMoveStart;
    int[] xMoveEnd;
    int[] xMoveStep;
    /**
     * Offsets added to the start indices. moveX and moveY grow them by the steps and reset them at
     * the end of each sweep.
     */
    int[] xMoveAccum;
    int[] yMoveStart;
    int[] yMoveEnd;
    int[] yMoveStep;
    int[] yMoveAccum;
    /**
     * Built by initVelocityTables: 300 entries, of which 0 to 258 are set.
     */
    int[] xVelTable;
    int[] yVelTable;
    final int const2l;
    final int const3l;
    final int const4l;
    int[] animParams;
    int[] sinTable;
    final int const7l;
    final int const8l;
    final int const9l;
    final int const0m;
    final int const1m;
    final int const2m;
}
