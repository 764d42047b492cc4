// Stand-in host helper: an OrderedSubmitNodeCollector that keeps each submission and its vertices.
package standin.mc;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderType;

public final class RecordingSubmitCollector implements OrderedSubmitNodeCollector {
    public final List<Submission> submissions = new ArrayList<>();

    /** pose is a copy of the stack's top at submit time. */
    public record Submission(RenderType renderType, PoseStack.Pose pose, RecordingVertexConsumer consumer) {}

    /** Runs the renderer at once into a fresh RecordingVertexConsumer. */
    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        Submission s = new Submission(renderType, poseStack.last().copy(), new RecordingVertexConsumer());
        submissions.add(s);
        // Minecraft queues the renderer to run later in the frame; this stub runs it during
        // submit.
        renderer.render(s.pose(), s.consumer());
    }
}
