package dev.brinotro.walkreveal.client;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.brinotro.walkreveal.VeilConfig;
import dev.brinotro.walkreveal.util.ChunkKey;
import dev.brinotro.walkreveal.util.ColumnMask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.ColorResolver;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;

/**
 * Animates freshly-revealed columns: each queued column drops in from above with a small bounce and
 * a squash as it lands, over {@link VeilConfig#revealAnimationTicks} ticks. Purely client-side — it
 * only draws; a column is committed once its animation ends.
 *
 * <p>The number of queued columns is capped (max blocks divided by depth); the overflow
 * {@linkplain #intercept commits at once}.
 */
public final class RevealAnimator {
    /**
     * Shared by intercept, tick and render, in reveal order. Columns stay listed through their
     * settle time after committing, so they still count against the queue budget.
     */
    private static final List<Column> COLUMNS = new ArrayList<>();
    /** "No top found" from {@link #animationTop} (a real top is a world-y, never this). */
    private static final int NO_TOP = Integer.MIN_VALUE;
    /** Blocks above the eye a column's top may be searched from. */
    private static final int HEADROOM = 4;
    /** How far below the start height to keep looking for the top. */
    private static final int SEARCH_DEPTH = 64;

    private RevealAnimator() {
    }

    private static final class Column {
        private final long chunkKey;
        private final int index;        // local column index 0..255
        private final int x, z;
        private final float startTick;  // when this column's animation begins (game-tick time)
        private final float endTick;    // when it lands (startTick + animation length)
        private boolean committed;      // handed to the veil manager once the animation finishes

        private Column(final long chunkKey, final int index, final int x, final int z,
                       final float startTick, final float endTick) {
            this.chunkKey = chunkKey;
            this.index = index;
            this.x = x;
            this.z = z;
            this.startTick = startTick;
            this.endTick = endTick;
        }
    }

    public static boolean isEmpty() {
        return COLUMNS.isEmpty();
    }

    public static void clear() {
        COLUMNS.clear();
    }

    /** Intercept an incoming delta: animate what's queued within budget, hand back the overflow to commit now. */
    public static byte[] intercept(final long chunkKey, final byte[] indices, final float nowTick) {
        VeilConfig config = VeilConfig.get();
        ClientLevel level = Minecraft.getInstance().level;
        if (!config.revealAnimation || level == null || config.revealAnimationTicks <= 0) {
            return indices;
        }

        Vec3 cam = cameraPosition();
        // Chunk to block coordinates: chunk x -3 gives block x -48.
        int baseX = ChunkKey.x(chunkKey) << 4;
        int baseZ = ChunkKey.z(chunkKey) << 4;

        // Centroid of this batch — we ripple outward from it.
        double cx = 0.0;
        double cz = 0.0;
        for (byte packed : indices) {
            cx += baseX + ColumnMask.localX(packed & 0xFF);
            cz += baseZ + ColumnMask.localZ(packed & 0xFF);
        }
        // An empty batch leaves both centroid values NaN, but the loop below then runs zero times
        // and returns an empty array, so they are never read.
        cx /= indices.length;
        cz /= indices.length;

        // A column is animated while the queue is under budget, it lies within range and it has a top;
        // everything else is returned to be committed immediately.
        int maxQueued = config.revealAnimationMaxBlocks / Math.max(1, config.revealAnimationDepth);
        // Compared with the squared horizontal distance, so no square root is needed per column.
        double rangeSqr = config.revealAnimationRange * config.revealAnimationRange;
        List<Byte> overflow = new ArrayList<>();
        for (byte packed : indices) {
            int index = packed & 0xFF;
            int x = baseX + ColumnMask.localX(index);
            int z = baseZ + ColumnMask.localZ(index);
            double dx = x + 0.5 - cam.x;
            double dz = z + 0.5 - cam.z;
            // The top search is the costly test, so it runs last and only for columns that passed
            // the budget and range checks.
            if (COLUMNS.size() >= maxQueued
                    || dx * dx + dz * dz > rangeSqr || animationTop(level, x, z, cam) == NO_TOP) {
                overflow.add(packed);
                continue;
            }
            double rx = x + 0.5 - cx;
            double rz = z + 0.5 - cz;
            // The delay grows with distance from the centroid. A column 5 blocks out at ripple 0.5
            // starts 2.5 ticks later, and ripple 0 starts the whole batch together.
            float delay = (float) (Math.sqrt(rx * rx + rz * rz) * config.revealAnimationRipple);
            float start = nowTick + delay;
            // revealAnimationTicks is above zero here, so endTick is always after startTick and
            // render's progress never divides by zero.
            COLUMNS.add(new Column(chunkKey, index, x, z, start, start + config.revealAnimationTicks));
        }
        // Returned in the order the columns arrived.
        byte[] remainder = new byte[overflow.size()];
        for (int i = 0; i < remainder.length; i++) {
            remainder[i] = overflow.get(i);
        }
        return remainder;
    }

    /** Commit columns whose animation has ended, and drop them once the settle time has also passed. */
    public static void tick(final float nowTick) {
        // A negative setting is treated as no settle time.
        float settle = Math.max(0, VeilConfig.get().revealAnimationSettleTicks);
        Iterator<Column> iterator = COLUMNS.iterator();
        while (iterator.hasNext()) {
            Column column = iterator.next();
            // The committed flag makes each column commit exactly once, however many ticks it then
            // stays listed.
            if (!column.committed && nowTick >= column.endTick) {
                column.committed = true;
                ClientVeilManager.commitAnimatedColumn(column.chunkKey, (byte) column.index);
            }
            // With zero settle time a column commits and is removed in the same pass.
            if (column.committed && nowTick >= column.endTick + settle) {
                iterator.remove();
            }
        }
    }

    /** Draw the in-flight columns. */
    public static void render(final MultiBufferSource buffers, final PoseStack poseStack, final float nowTick) {
        if (COLUMNS.isEmpty()) {
            return;
        }
        Minecraft client = Minecraft.getInstance();
        ClientLevel level = client.level;
        if (level == null) {
            return;
        }
        VeilConfig config = VeilConfig.get();
        Vec3 cam = cameraPosition();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        // Built per frame. Only light differs from the level, so models are tinted and shaded as
        // in the world.
        VeiledView view = new VeiledView(level);
        BlockRenderDispatcher dispatcher = client.getBlockRenderer();
        RandomSource random = RandomSource.create();

        for (Column column : COLUMNS) {
            if (nowTick < column.startTick) {
                continue; // still waiting out its ripple delay
            }
            // Clamped, so a committed column still in its settle time draws at rest, since lift
            // and squash are both zero at 1.
            float progress = Mth.clamp((nowTick - column.startTick) / (column.endTick - column.startTick), 0.0F, 1.0F);
            float yOffset = lift(progress, (float) config.revealAnimationHeight);
            float wobble = squash(progress);
            // Re-searched each frame from the current world, so it can differ from the top seen
            // when queued. A column with no top is skipped, not removed.
            int top = animationTop(level, column.x, column.z, cam);
            if (top == NO_TOP) {
                continue;
            }
            // The range is inclusive, so depth+1 levels are drawn: top 70 at depth 16 draws y 70
            // down to 54.
            int bottom = Math.max(level.getMinBuildHeight(), top - config.revealAnimationDepth);

            for (int y = top; y >= bottom; y--) {
                cursor.set(column.x, y, column.z);
                BlockState state = level.getBlockState(cursor);
                if (state.isAir()) {
                    continue;
                }
                poseStack.pushPose();
                // Lift the block, then squash it around the centre of its bottom face.
                poseStack.translate(column.x - cam.x, y - cam.y + yOffset, column.z - cam.z);
                // Scaling between these two translations pivots on the bottom face's centre, so
                // the block flattens onto its spot rather than toward its corner. A wobble of 0.09
                // gives height 0.91 and width 1.045.
                poseStack.translate(0.5, 0.0, 0.5);
                poseStack.scale(1.0F + wobble * 0.5F, 1.0F - wobble, 1.0F + wobble * 0.5F);
                poseStack.translate(-0.5, 0.0, -0.5);
                dispatcher.renderBatched(state, cursor.immutable(), view, poseStack,
                        buffers.getBuffer(ItemBlockRenderTypes.getChunkRenderType(state)), false, random);
                poseStack.popPose();
            }
        }
    }

    /** The highest non-air block of a column, searched downward from the lower of the heightmap and
     * a few blocks above the eye, or {@link #NO_TOP} if none is found within {@link #SEARCH_DEPTH}. */
    private static int animationTop(final ClientLevel level, final int x, final int z, final Vec3 cam) {
        // MOTION_BLOCKING height is the first y above the top blocking block. Capping at eye plus
        // HEADROOM keeps the search near the player under roofs: heightmap 120 with the eye at 40
        // starts at 44.
        int start = Math.min(level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z),
                Mth.floor(cam.y) + HEADROOM);
        // Clamped to the world bottom, so at most SEARCH_DEPTH+1 levels are probed.
        int floor = Math.max(level.getMinBuildHeight(), start - SEARCH_DEPTH);
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        for (int y = start; y >= floor; y--) {
            if (!level.getBlockState(probe.set(x, y, z)).isAir()) {
                return y;
            }
        }
        return NO_TOP;
    }

    /** Height above rest: falls from the amplitude to zero, with a small damped bounce. */
    private static float lift(final float progress, final float amplitude) {
        // At progress 0 the result is the full amplitude, because the bounce sine is 0. From 1 on
        // it is exactly 0.
        if (progress >= 1.0F) {
            return 0.0F;
        }
        // Quadratic fall that decays to zero, plus a small damped bounce that never takes it below 0.
        float decay = 1.0F - progress;
        float ballistic = amplitude * decay * decay;
        // The sine is negative only for progress between about 0.42 and 0.83, where decay still
        // exceeds 0.15, so the sum stays non-negative. Amplitude 0.5 at progress 0.5 gives 0.125 -
        // 0.022 = about 0.103.
        float bounce = Mth.sin(progress * Mth.PI * 2.4F) * amplitude * 0.15F * decay;
        return ballistic + bounce;
    }

    /** Squash amount on landing: zero until 55% progress, then a damped half-sine back to zero. */
    private static float squash(final float progress) {
        if (progress < 0.55F || progress >= 1.0F) {
            return 0.0F;
        }
        float emerge = (progress - 0.55F) / 0.45F; // 0 → 1 over the landing phase
        // Peaks mid-landing: progress 0.775 (emerge 0.5) gives 0.18 * 1 * 0.5 = 0.09.
        return 0.18F * Mth.sin(emerge * Mth.PI) * (1.0F - emerge);
    }

    /** The level's blocks, tint and shade, with light by the veil's light mode: an animated block in a
     * hidden column is lit as hidden ground, one in a revealed column by the level's own light. */
    private record VeiledView(ClientLevel level) implements BlockAndTintGetter {
        @Override
        public float getShade(final Direction direction, final boolean shade) {
            return this.level.getShade(direction, shade);
        }

        @Override
        public LevelLightEngine getLightEngine() {
            return this.level.getLightEngine();
        }

        @Override
        public int getBrightness(final LightLayer type, final BlockPos pos) {
            int mode = VeilRenderState.lightMode();
            // LIGHT_VANILLA, or a revealed column, reads the level's own light. A hidden column reads
            // sky light as 15, and block light as 15 only in LIGHT_FULL, otherwise 0.
            if (mode == VeilRenderState.LIGHT_VANILLA || VeilRenderState.isRevealed(pos.getX(), pos.getZ())) {
                return this.level.getBrightness(type, pos);
            }
            return (type == LightLayer.SKY || mode == VeilRenderState.LIGHT_FULL) ? 15 : 0;
        }

        @Override
        public int getRawBrightness(final BlockPos pos, final int ambientDarkening) {
            // Routed through getBrightness so the hidden-column override applies here too.
            int block = getBrightness(LightLayer.BLOCK, pos);
            // Sky minus darkening can go negative, but block light is at least 0, so the maximum
            // is too. Hidden, not LIGHT_FULL, darkening 11 gives max(0, 4) = 4.
            int sky = getBrightness(LightLayer.SKY, pos) - ambientDarkening;
            return Math.max(block, sky);
        }

        @Override
        public int getBlockTint(final BlockPos pos, final ColorResolver resolver) {
            return this.level.getBlockTint(pos, resolver);
        }

        @Override
        public BlockEntity getBlockEntity(final BlockPos pos) {
            return this.level.getBlockEntity(pos);
        }

        @Override
        public BlockState getBlockState(final BlockPos pos) {
            return this.level.getBlockState(pos);
        }

        @Override
        public FluidState getFluidState(final BlockPos pos) {
            return this.level.getFluidState(pos);
        }

        @Override
        public int getHeight() {
            return this.level.getHeight();
        }

        @Override
        public int getMinBuildHeight() {
            return this.level.getMinBuildHeight();
        }
    }

    private static Vec3 cameraPosition() {
        return Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
    }
}
