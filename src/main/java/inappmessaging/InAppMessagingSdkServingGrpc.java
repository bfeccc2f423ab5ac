package inappmessaging;

public final class InAppMessagingSdkServingGrpc {

  private InAppMessagingSdkServingGrpc() {}

  private static volatile io.grpc.MethodDescriptor<EligibleCampaignsRequest,
      EligibleCampaignsResponse> getFetchEligibleCampaignsMethod;

  public static io.grpc.MethodDescriptor<EligibleCampaignsRequest,
      EligibleCampaignsResponse> getFetchEligibleCampaignsMethod() {
    io.grpc.MethodDescriptor<EligibleCampaignsRequest, EligibleCampaignsResponse> getFetchEligibleCampaignsMethod;
    // The descriptor is built once, on first use.
    if ((getFetchEligibleCampaignsMethod = InAppMessagingSdkServingGrpc.getFetchEligibleCampaignsMethod) == null) {
      synchronized (InAppMessagingSdkServingGrpc.class) {
        if ((getFetchEligibleCampaignsMethod = InAppMessagingSdkServingGrpc.getFetchEligibleCampaignsMethod) == null) {
          InAppMessagingSdkServingGrpc.getFetchEligibleCampaignsMethod = getFetchEligibleCampaignsMethod =
              io.grpc.MethodDescriptor.<EligibleCampaignsRequest, EligibleCampaignsResponse>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(io.grpc.MethodDescriptor.generateFullMethodName(
                  "google.internal.firebase.inappmessaging.v1.sdkserving.InAppMessagingSdkServing", "FetchEligibleCampaigns"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  EligibleCampaignsRequest.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  EligibleCampaignsResponse.getDefaultInstance()))
              .build();
        }
      }
    }
    return getFetchEligibleCampaignsMethod;
  }

  public static InAppMessagingSdkServingBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    return io.grpc.stub.AbstractBlockingStub.newStub(new io.grpc.stub.AbstractStub.StubFactory<InAppMessagingSdkServingBlockingStub>() {
      @Override
      public InAppMessagingSdkServingBlockingStub newStub(io.grpc.Channel channel,
          io.grpc.CallOptions callOptions) {
        return new InAppMessagingSdkServingBlockingStub(channel, callOptions);
      }
    }, channel);
  }

  public static final class InAppMessagingSdkServingBlockingStub extends io.grpc.stub.AbstractBlockingStub<InAppMessagingSdkServingBlockingStub> {
    private InAppMessagingSdkServingBlockingStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    @Override
    protected InAppMessagingSdkServingBlockingStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new InAppMessagingSdkServingBlockingStub(channel, callOptions);
    }

    public EligibleCampaignsResponse fetchEligibleCampaigns(EligibleCampaignsRequest request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getFetchEligibleCampaignsMethod(), getCallOptions(), request);
    }
  }
}
